/*
 * Fetches the product list with a Retrofit call and reports it on two LiveData fields: the list on
 * a response, or the throwable's message on a failure. Each getFaceMaskProducts call enqueues a
 * new request but returns the same successData.
 */
package com.app.facepack.features.face

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.facepack.features.datamodel.Product
import com.app.facepack.network.APIClient
import com.app.facepack.network.WebService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FaceMaskViewModel : ViewModel() {

    private val webService: WebService = APIClient.getWebService("http://products.example/")
    private var successData = MutableLiveData<List<Product>>()
    private var errorData = MutableLiveData<String>()

    val error: LiveData<String>
        get() = errorData

    fun getFaceMaskProducts() : LiveData<List<Product>> {
        webService.faceMaskProducts.enqueue(object : Callback<List<Product>> {
            override fun onFailure(call: Call<List<Product>>, t: Throwable) {
                errorData.value = t.message
            }

            override fun onResponse(call: Call<List<Product>>, response: Response<List<Product>>) {
                // Retrofit gives a null body for a non-2xx status, so observers receive null in
                // that case.
                successData.value = response.body()
            }
        })

        return successData
    }
}
