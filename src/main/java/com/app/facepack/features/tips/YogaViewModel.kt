/*
 * Loads the yoga product list over Retrofit and reports through two LiveData, one for lists and
 * one for failure messages. Each read of yogaProducts sends a new request and returns the same
 * successData, so every observer sees each later response.
 */
package com.app.facepack.features.tips

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.facepack.features.datamodel.Product
import com.app.facepack.network.APIClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class YogaViewModel : ViewModel() {
    private val webService = APIClient.getWebService(APIClient.DEFAULT_ENDPOINT)

    private val successData = MutableLiveData<List<Product>>()
    private val errorData = MutableLiveData<String>()

    val yogaProducts: LiveData<List<Product>>
        get() {
            // Retrofit runs these callbacks on Android's main thread, which allows setting value
            // directly.
            webService.yogaProducts.enqueue(object : Callback<List<Product>> {
                override fun onResponse(
                    call: Call<List<Product>>,
                    response: Response<List<Product>>
                ) {
                    // A non-2xx response has a null body, so null is published.
                    successData.value = response.body()
                }

                override fun onFailure(call: Call<List<Product>>, t: Throwable) {
                    errorData.value = t.message
                }
            })
            return successData
        }

    val error: LiveData<String>
        get() = errorData
}
