/*
 * An OkHttp interceptor that serves cached responses offline and rewrites each response's
 * Cache-Control header. When there is no network, the request is forced to cache and the response
 * is marked max-age one hour. When online, the response is marked max-stale for day days.
 */
package com.zenvetra.khy.module.resource.http

import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.network.NetworkUtil

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class CacheInterceptor(var day: Int = 7) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.sApp)) {
            request = request.newBuilder()
                .cacheControl(CacheControl.FORCE_CACHE)
                .build()
        }
        val originalResponse = chain.proceed(request)
        // Connectivity is checked again after proceed, so it can differ from the check made for
        // the request.
        val cacheResponse = if (!NetworkUtil.isNetworkAvailable(BaseApplication.sApp)) {
            // 无网络
            val maxAge = 60 * 60
            originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=$maxAge")
                    .build()
        } else {
            // 缓存 day 天
            val maxStale = 60 * 60 * 24 * day
            originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
                    .build()
        }
        return cacheResponse
    }
}
