/*
 * Builds and caches one Retrofit ApiService for the current base URL.
 */
package com.bradetro.hoantran.itro_host.network

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the API service for the backend at [baseUrl], a setting that points at this machine. */
object NetworkModule {
    /**
     * The system property itro.baseUrl overrides the default, and the value may also be reassigned
     * at runtime.
     */
    var baseUrl: String = System.getProperty("itro.baseUrl") ?: "http://127.0.0.1:8089/"
    private var built: Pair<String, ApiService>? = null

    /**
     * The cached service is reused only while its URL equals baseUrl. After baseUrl changes, the
     * next call builds a new service and caches it in place of the old one.
     */
    fun getService(): ApiService = built?.takeIf { it.first == baseUrl }?.second ?: Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(ApiService::class.java).also { built = baseUrl to it }
}
