/*
 * Applies one base setup to OkHttp builders: no proxy, a shared 10 MB disk cache and 30-second
 * connect, read and write timeouts. newOkHttpBuilder applies only that setup. setHttpClientBuilder
 * also adds the token-refresh and header interceptors, and RetrofitApi uses it for its clients.
 */
package com.zenvetra.khy.module.resource.http

import com.zenvetra.driver.common.constant.AppFileDir
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.net.Proxy
import java.util.concurrent.TimeUnit

/**
 * OkHttpClient构造器的统一配置
 */
object OkHttpUtils {

    // 超时
    private const val CONNECT_TIME_OUT = 30L
    private const val READ_TIME_OUT = 30L
    private const val WRITE_TIME_OUT = 30L

    // 共享缓存，10M
    private val httpCache by lazy { Cache(AppFileDir.httpCachePath(), 10L * 1024 * 1024) }

    /**
     * 创建基础请求配置
     * @param builder 请求客户端构造器
     */
    private fun basicBuilderConfig(builder: OkHttpClient.Builder) {
        // 清除系统代理设置
        try {
            // Clearing these properties affects the whole process, not just this builder, and any
            // exception is ignored.
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
        } catch (e: Exception) {

        }
        // 强制不使用代理
        builder.proxy(Proxy.NO_PROXY)
        // 设置缓存，10M
        builder.cache(httpCache)
        // 超时
        builder.connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
        // All three timeouts are in seconds.
        builder.readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
        builder.writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)
        // 证书与主机名校验使用系统默认实现
    }

    /**
     * 新的okhttp
     */
    fun newOkHttpBuilder(builder: OkHttpClient.Builder = OkHttpClient.Builder()): OkHttpClient.Builder {
        // Adds no interceptors, so such clients send neither the shared headers nor token
        // refreshes.
        basicBuilderConfig(builder)
        return builder
    }


    /**
     * Order matters: application interceptors run in the order they are added, so the refresh runs
     * first and MyHeadInterceptor then reads the updated token.
     */
    fun setHttpClientBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // 基础配置
        basicBuilderConfig(builder)
        // 刷新Token失效
        builder.addInterceptor(MyRefreshTokenInterceptor())
        // 全局请求头
        builder.addInterceptor(MyHeadInterceptor())
        return builder
    }
}
