/*
 * Declares Retrofit GET calls for three product lists, each decoded by Gson into Product objects.
 * Each property read returns a new Call.
 */
package com.app.facepack.network

import com.app.facepack.features.datamodel.Product
import retrofit2.Call
import retrofit2.http.GET

interface WebService {
    @get:GET("/Apps/FacePack/V1/Face/FaceMask_Products.txt")
    val faceMaskProducts: Call<List<Product>>

    @get:GET("/Apps/FacePack/V1/Hair/HairMask_Products.txt")
    val hairMaskProducts: Call<List<Product>>

    @get:GET("/Apps/FacePack/V1/Yoga/Yoga_Products.txt")
    val yogaProducts: Call<List<Product>>
}
