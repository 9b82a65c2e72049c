/*
 * Builds the HTTP side of the IM client on top of the MQTT base class: two OkHttp clients and
 * Retrofit instances that stamp each request with an Authorization header and, once a config
 * exists, a Session-ID header. Session creation goes through the plain client, while fistApi calls
 * also run RefreshSessionInterceptor. When a successful response carries the code GATE.SESSION001,
 * that interceptor fetches a new config synchronously, swaps the session id into the header and
 * JSON body, and resends the request. The shared config field is read by the header interceptor
 * and keepAlive and replaced during a refresh.
 */
package com.zenvetra.driver.module.im.core

import android.content.Context
import com.zenvetra.driver.module.im.core.http.FistApi
import com.zenvetra.driver.module.im.core.http.FistSessionApi
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.Buffer
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class IMRequest(
    context: Context,
    connect: Boolean,
    val baseUrl: String,
    val name: String,
    val role: String,
    val username: String,
    val companyName: String,
) : IMMQTT(context, connect) {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others; work runs on the
     * IO dispatcher.
     */
    val imScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Compared case-insensitively against body content types, so "application/json; charset=UTF-8"
     * matches but plain "application/json" does not, and such a body is resent unchanged on retry.
     */
    private val defaultContentType = "application/json; charset=utf-8"

    val mHttpLoggingInterceptor =
        HttpFormatLoggingInterceptor().apply { level(HttpFormatLoggingInterceptor.Level.BODY) }
    /**
     * Asks the subclass for the Authorization value on every request and adds Session-ID only when
     * config holds one; before the first config fetch, requests carry no Session-ID, so the
     * refresh interceptor lets them pass.
     */
    private val mBaseOkhttpClient = OkHttpClient.Builder().addInterceptor(object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val newBuilder =
                chain.request().newBuilder().header("Authorization", getAuthorization())
            if (config?.sessionId != null) newBuilder.header(
                "Session-ID",
                config?.sessionId!!
            )
            return chain.proceed(newBuilder.build())
        }
    })
        .addInterceptor(mHttpLoggingInterceptor)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Copies the base client, then removes and re-adds the logging interceptor so it runs after
     * RefreshSessionInterceptor and logs the request actually sent, including a retried one; the
     * callbacks here only print.
     */
    private val mOkHttpClient =
        mBaseOkhttpClient.newBuilder().apply { interceptors().remove(mHttpLoggingInterceptor) }
            .addInterceptor(RefreshSessionInterceptor(disconnectMqttCallback = {
                println("disconnectMqttCallback")
            }, reconnectMqttCallback = {
                println("reconnectMqttCallback")
            }))
            .addInterceptor(mHttpLoggingInterceptor).build()
    private val baseRetrofit =
        Retrofit.Builder().baseUrl(baseUrl).client(mBaseOkhttpClient)
            .addConverterFactory(GsonConverterFactory.create()).build()

    private val retrofit = baseRetrofit.newBuilder().client(mOkHttpClient).build()

    /**
     * Uses the base client without the refresh interceptor, so syncGetConfig called from inside
     * that interceptor cannot start another refresh.
     */
    private val sessionApi = baseRetrofit.create(FistSessionApi::class.java)
    val fistApi = retrofit.create(FistApi::class.java)

    /**
     * Blocking session creation from the user fields, used by the interceptor to replace config;
     * an IOException from execute propagates to the caller.
     */
    @Throws(IOException::class)
    override fun syncGetConfig(): IMResp<IMConfig>? {
        return sessionApi.create(
            CreateReqBody(
                name,
                companyName,
                username,
                role
            )
        ).execute().body()
    }

    /**
     * Suspending variant through fistApi, so this call itself goes through the refresh
     * interceptor.
     */
    override suspend fun asyncGetConfig(): IMResp<IMConfig>? {
        return fistApi.create(
            CreateReqBody(
                name,
                companyName,
                username,
                role
            )
        )
    }

    abstract fun getAuthorization(): String
    /**
     * Returns null without any network call while no session id is known.
     */
    override suspend fun keepAlive(): IMResp<Boolean>? {
        return if (config?.sessionId != null) {
            fistApi.keepAlive(KeepAliveReqBody(config?.sessionId ?: ""))
        } else null
    }

    /**
     * Inner class so it can read and replace the outer config and call syncGetConfig.
     */
    inner class RefreshSessionInterceptor(
        val maxRetryCount: Int = 2,
        val disconnectMqttCallback: (() -> Unit)? = null,
        val reconnectMqttCallback: (() -> Unit)? = null
    ) :
        Interceptor {
        /**
         * Shared by all requests through this client and guarded by sessionRefreshLock; it counts
         * refreshes and goes back to 0 once a retry is sent.
         */
        private var retryCount = 0
        private val sessionRefreshLock = Any()
        /**
         * Reads the body once into memory so it can be written again for the first send, the JSON
         * rewrite and the retry.
         */
        private fun cacheRequestBody(body: RequestBody): RequestBody {
            val buffer = Buffer()
            body.writeTo(buffer)
            val bytes = buffer.readByteString()
            val contentType = body.contentType()

            return object : RequestBody() {
                override fun contentLength(): Long {
                    return bytes.size.toLong()
                }

                override fun writeTo(sink: BufferedSink) {
                    sink.write(bytes)
                }

                override fun contentType(): MediaType? {
                    return contentType
                }
            }
        }

        override fun intercept(chain: Interceptor.Chain): Response {
            // Requests without a Session-ID header pass through untouched.
            val oldSessionID: String = chain.request().header("Session-ID") ?: return chain.proceed(
                chain.request()
            )
            val request = chain.request()
            val requestBody = request.body?.let { cacheRequestBody(it) }
            // Builds the retry request from a fresh config: with no session id it falls back to
            // the original request, otherwise it sets the new Session-ID header and, for a
            // non-empty JSON body, puts the new id into the body's sessionId field.
            val makeNewRequest: (IMConfig) -> Request = makeNewRequest@{
                val newSessionId: String = it.sessionId ?: return@makeNewRequest chain.request()
                val newRequestBodyForName: RequestBody? =
                    if (requestBody != null && requestBody.contentType()?.toString()?.equals(defaultContentType, ignoreCase = true) == true && requestBody.contentLength() > 0L) {
                        val requestBodyBuffer = Buffer()
                        requestBody.writeTo(requestBodyBuffer)
                        val requestBodyJson =
                            JSONObject(requestBodyBuffer.readUtf8())
                        if (requestBodyJson.optString("sessionId") != null) {
                            requestBodyJson.put("sessionId", newSessionId)
                        }
                        requestBodyJson.toString().toRequestBody(defaultContentType.toMediaType())
                    } else requestBody
                chain.request().newBuilder().header("Session-ID", newSessionId)
                    .method(request.method, newRequestBodyForName).build()
            }

            // 执行请求
            val response = chain.proceed(chain.request().newBuilder().method(request.method, requestBody).build())

            // 检查响应是否成功
            if (response.isSuccessful) {
                // peekBody copies the body without consuming it, so the caller can still read the
                // original response; a body that is not a JSON object throws and falls to the
                // catch below.
                try {
                    // 克隆响应体以避免影响原始响应
                    val responseBody =
                        response.peekBody(Long.MAX_VALUE)
                    val responseBodyString: String = responseBody.string()
                    // 将响应体转换为 JSON 对象
                    val json = JSONObject(responseBodyString)
                    // 获取 code 字段
                    val responseCode: String = json.optString("code", "")
                    // 判断是否需要重试
                    if (responseCode == "GATE.SESSION001") {
                        log("sessionID 失效，尝试刷新 sessionID...")
                        // With maxRetryCount 2, refreshing stops once two refreshes have happened
                        // without a retry being sent in between, and the stale response is
                        // returned.
                        if (retryCount < maxRetryCount) {
                            // 同步获取新的 Session-ID
                            synchronized(sessionRefreshLock) {
                                // Only the first request that saw this stale id refreshes; others
                                // waiting on the lock find a different id already in config and
                                // just retry with it.
                                if (config?.sessionId != null && config?.sessionId == oldSessionID) {
                                    disconnectMqttCallback?.invoke()
                                    // If this fetch throws or yields no data, the IOException or
                                    // the IllegalStateException from error is caught below and the
                                    // original response is returned.
                                    config = syncGetConfig()?.data
                                    retryCount++
                                    if (config != null) {
                                        reconnectMqttCallback?.invoke()
                                    } else {
                                        error("config is null")
                                    }
                                }
                            }
                            if (config != null) {
                                // 更新请求 Header
                                config?.sessionId?.let {
                                    val newRequest = makeNewRequest.invoke(config!!)
                                    // 重新执行请求
                                    synchronized(sessionRefreshLock) { retryCount = 0 }
                                    // The stale response is closed because only the retried one is
                                    // returned.
                                    response.close()
                                    return chain.proceed(newRequest)
                                } ?: return response
                            } else {
                                return response
                            }
                        } else {
                            log("retryCount >= maxRetryCount")
                            return response
                        }

                    } else {
                        // 如果 code 不是目标值，直接返回原始响应
                        return response
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // 如果解析出错，直接返回原始响应
                    return response
                }
            } else {
                // 如果响应不成功，直接返回原始响应
                return response
            }
        }
    }
}
