package com.app.facepack.network

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object APIClient {
    const val DEFAULT_ENDPOINT = "https://mask-content.example/"
    private var retrofit: Retrofit? = null
    private val httpClient: OkHttpClient = OkHttpClient().newBuilder()
        .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        .build()

    // The Retrofit instance is built again only when the base URL differs from the last one.
    // The system property facepack.endpoint, when set, replaces the caller's base URL.
    fun getWebService(baseUrl: String): WebService {
        val url = System.getProperty("facepack.endpoint") ?: baseUrl
        if (retrofit?.baseUrl()?.toString() != url) {
            val gson = GsonBuilder().setLenient().create()
            retrofit = Retrofit.Builder().baseUrl(url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .build()
        }
        // Each call makes a new service proxy over the same Retrofit and OkHttp client.
        return retrofit!!.create(WebService::class.java)
    }
}
