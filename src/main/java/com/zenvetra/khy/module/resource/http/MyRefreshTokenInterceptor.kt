/*
 * Refreshes the stored OAuth tokens before a request goes out when the saved login data has
 * expired, then lets the original request proceed. intercept holds a lock on the class object,
 * checks isTokenExpired, and if needed posts a refresh_token grant on a separate short-timeout
 * client. The reply is parsed with getResponseBody and Gson, and AppUtils.refreshTokenInfo saves
 * it only when both tokens are present. Because OkHttpUtils.setHttpClientBuilder adds this
 * interceptor before MyHeadInterceptor, the header interceptor runs afterwards and reads whatever
 * token this step stored.
 */
package com.zenvetra.khy.module.resource.http

import com.zenvetra.driver.common.utils.GsonUtils
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.khy.module.resource.http.logging.LogInterceptor
import com.zenvetra.khy.module.resource.response.RefreshTokenData
import com.zenvetra.khy.module.resource.utils.AppUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Token过期时先刷新Token，再继续原请求
 */
class MyRefreshTokenInterceptor : Interceptor {
    /**
     * Sent unchanged as the Authorization header of the refresh request.
     */
    private var basicAuth = "Basic dGVzdF9jbGllbnQ6dGVzdF9zZWNyZXQ="
    private val authTokenUrl = "account-platform/oauth/token"
    private val grantType = "grant_type"
    private val refreshToken = "refresh_token"
    /**
     * One value, in timeUnit, is used for the call, connect, write and read timeouts of the
     * refresh client.
     */
    private val timeout = 5L
    private val timeUnit = TimeUnit.SECONDS

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The lock is on the class rather than the instance, so refresh checks from every client
        // and thread run one at a time.
        synchronized(MyRefreshTokenInterceptor::class.java) {
        if (isTokenExpired()) {
            val platformData = AppUtils.getCurrentPlatformData()
            val tenantId: Long = platformData?.tenantId ?: HttpUrl.tenant
            val platformId: Long = platformData?.platformId ?: HttpUrl.platform
            // This client is new on each refresh and has only LogInterceptor, so the refresh call
            // passes through neither this interceptor nor MyHeadInterceptor.
            val okHttpClient = OkHttpClient.Builder()
                .callTimeout(timeout, timeUnit)
                .connectTimeout(timeout, timeUnit)
                .writeTimeout(timeout, timeUnit)
                .readTimeout(timeout, timeUnit)
                .addInterceptor(LogInterceptor())
                .build()
            // Form fields are refresh_token set to the stored refresh token and grant_type set to
            // the literal "refresh_token".
            val body: FormBody = FormBody.Builder()
                .add(refreshToken, AppUtils.getRefreshToken())
                .add(grantType, refreshToken)
                .build()
            val r = Request.Builder()
                .url(HttpUrl.baseUrl + authTokenUrl)
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("tenant-id", tenantId.toString())
                .addHeader("platform-id", platformId.toString())
                .addHeader("user-type", "7")
                .addHeader("Authorization", basicAuth)
                .post(body)
                .build()
            // use() closes the response. An IOException from execute() is not caught here, so it
            // leaves intercept and the original request is not sent.
            okHttpClient.newCall(r).execute().use { response ->
            if (response.isSuccessful) {
                try {
                    val data =
                        GsonUtils.gsonToBean(
                            getResponseBody(response.body),
                            RefreshTokenData::class.java
                        )
                    // A failed HTTP status, an unsuccessful body, or a blank access or refresh
                    // token stores nothing, and the request still proceeds with the old token.
                    if (data != null && data.isSuccess() == true && data.data != null) {
                        val tokenData = data.data
                        if (!tokenData.access_token.isNullOrBlank() && !tokenData.refresh_token.isNullOrBlank()) {
                            AppUtils.refreshTokenInfo(tokenData)
                        }
                    }
                } catch (e: Exception) {
                    // Parse errors are logged and swallowed, so they never stop the original
                    // request.
                    LogcatUtils.e("HttpLog", e.message)
                }
            }
            }
        }
        }
        // Runs whether or not a refresh happened or succeeded.
        return chain.proceed(chain.request())
    }

    @Suppress("DEPRECATION")
    private fun getResponseBody(requestBody: ResponseBody?): String? {
        // Buffers the whole body and reads from a clone, so the underlying buffer is left unread;
        // a null body yields null. The text is always decoded as UTF-8.
        val source: BufferedSource? = requestBody?.source()
        source?.request(Long.MAX_VALUE) // Buffer the entire body.
        var buffer: Buffer? = source?.buffer

        var charset: Charset = Charset.forName("UTF-8")

        return buffer?.clone()?.readString(charset)
    }

    /**
     * No saved user data or a blank refresh token counts as not expired, so no refresh is tried.
     */
    private fun isTokenExpired(): Boolean {
        val data = AppUtils.getUserData()
        if (data == null || data.refresh_token.isBlank()) {
            return false
        }
        val nowTime = System.currentTimeMillis()
        // Compared in milliseconds: with time_stamp 1,000,000 and expires_in 7200, the limit is
        // 7,200,000, so the token counts as expired from 8,200,000 onward. abs() also treats a
        // time_stamp far enough in the future as expired.
        return abs(nowTime - data.time_stamp) >= (data.expires_in * 1000).toLong()
    }
}
