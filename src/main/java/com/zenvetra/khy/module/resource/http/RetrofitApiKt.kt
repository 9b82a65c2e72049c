@file:JvmName("RetrofitApiKt")

package com.zenvetra.khy.module.resource.http

import com.google.gson.GsonBuilder
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.provider.KhyAppProvider
import kotlin.LazyThreadSafetyMode
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * GsonConverterFactory：用于任意类型与 JSON 之间的转换。
 */
val gsonConverterFactory: GsonConverterFactory = GsonConverterFactory.create(
    GsonBuilder().create()
)

/**
 * create normal ApiService
 * Create a normal API instance   创建普通的API实例
 */
@get:JvmName("apiService")
val apiService: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    // Built once on first access; later changes to HttpUrl.baseUrl are not picked up.
    LogcatUtils.d("RetrofitApi", "create apiService")
    RetrofitApi.INSTANCE.getApi(ApiService::class.java, HttpUrl.baseUrl)
}

/**
 * create high ApiService
 */
fun getApiService(): ApiService {
    return apiService
}

@get:JvmName("gaeaApiService")
val gaeaApiService: GaeaApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    LogcatUtils.d("RetrofitApi", "create gaeaApiService")
    // This client comes from newOkHttpBuilder, so gaea calls get no token refresh and no global
    // headers. The gateway is the setting gaeaUrl when one is given.
    Retrofit.Builder().baseUrl(KhyAppProvider.getAppBuildConfigData().gaeaUrl.ifBlank { "https://gateway.example/" })
        .addConverterFactory(gsonConverterFactory)
        .client(OkHttpUtils.newOkHttpBuilder().build())
        .build().create(GaeaApi::class.java)
}

/**
 * create gaea ApiService
 */
fun getGaeaApiService(): GaeaApi {
    return gaeaApiService
}
