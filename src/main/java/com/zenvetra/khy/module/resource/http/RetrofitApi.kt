/*
 * Builds Retrofit service instances on clients set up by OkHttpUtils.setHttpClientBuilder, so
 * every call gets the token refresh and the shared headers. A single lazily created instance is
 * shared through INSTANCE.
 */
package com.zenvetra.khy.module.resource.http

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Retrofit Api
 */
class RetrofitApi private constructor() {

    /**
     * SYNCHRONIZED means only one RetrofitApi is created even if threads race on first access.
     */
    companion object {
        /**
         * 延迟初始化RetrofitClient   伴生对象
         */
        val INSTANCE: RetrofitApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitApi() }
    }

    /**
     * 生成OkHttpClient
     * @return OkHttpClient
     */
    private fun getOkHttpClient(): OkHttpClient {
        // A new client is built for each getApi call, though all of them share the cache in
        // OkHttpUtils.
        return OkHttpUtils.setHttpClientBuilder(OkHttpClient.Builder()).build()
    }

    /**
     * create you ApiService
     * Create a custom API instance   创建自定义的API实例
     */
    fun <T> getApi(serviceClass: Class<T>, baseUrl: String): T {
        // JSON is converted with the shared gsonConverterFactory, and baseUrl must be a valid URL
        // that Retrofit accepts.
        return Retrofit.Builder().baseUrl(baseUrl)
            .client(getOkHttpClient())
            .addConverterFactory(gsonConverterFactory)
            .build().create(serviceClass)
    }

}
