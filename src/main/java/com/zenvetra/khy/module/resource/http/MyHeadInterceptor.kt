/*
 * Adds the shared set of request headers to every call made through a client built by
 * OkHttpUtils.setHttpClientBuilder. Platform data is read once and kept in headerPlatformData, and
 * HttpUrl supplies defaults when it is missing. The Authorization value is built from the stored
 * token type and access token, with a NativeDetect value when either is blank.
 */
package com.zenvetra.khy.module.resource.http

import android.os.Build
import com.android.appcenter.NativeDetect
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.khy.module.resource.utils.AppUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.Locale

/**
 * 设置统一的Header
 */
class MyHeadInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Fetched only while headerPlatformData is null, so once a non-null value is read, later
        // requests reuse it; a null result is tried again on the next request.
        if (headerPlatformData == null) {
            headerPlatformData = AppUtils.getCurrentPlatformData()
        }
        val tenantId: Long = headerPlatformData?.tenantId ?: HttpUrl.tenant
        val platformId: Long = headerPlatformData?.platformId ?: HttpUrl.platform

        // addHeader appends, so a header the caller already set under the same name is sent twice
        // rather than replaced.
        val builder = chain.request().newBuilder()
            .addHeader("token", "token123456")
            .addHeader("Content-Type", "application/json; charset=UTF-8")
            .addHeader("device", "Android")
            .addHeader("tenant-id", tenantId.toString())
            .addHeader("platform-id", platformId.toString())
            .addHeader("user-type", HttpUrl.usertype)
            .addHeader("uef", BaseApplication.uef())
            .addHeader("Authorization", getAuthorization())
            .addHeader("phone-fingerprint", Build.FINGERPRINT)
            .addHeader("phone-sdk", Build.VERSION.SDK)
            .addHeader("app-version", AppUtils.getAppVersion())

        // device-id is sent only when AppUtils.getFirstEnter() returns false.
        if(!AppUtils.getFirstEnter()) {
            builder.addHeader("device-id", BaseApplication.sApp.appDeviceId())
        }

        if (AppUtils.isDebug()) {
            // header() replaces any existing "version" value instead of appending one, and this
            // runs only in debug builds.
            builder.header("version", HttpUrl.apiVersion)
        }
        return chain.proceed(builder.build())
    }

    /**
     * 获取授权
     */
    private fun getAuthorization(): String {
        val tokenType = AppUtils.getTokenType()
        val accessToken = AppUtils.getAccessToken()
        // The type's first letter is upper-cased and the token follows a space; for example, type
        // "bearer" and token "abc" give "Bearer abc".
        return if (tokenType.isNotBlank() && accessToken.isNotBlank()) {
            "${if (tokenType.isBlank()) "" else if (tokenType.length <= 1) tokenType.uppercase(Locale.ROOT) else tokenType.substring(0, 1).uppercase(Locale.ROOT) + tokenType.substring(1)} $accessToken"
        } else {
            // Used whenever the token type or the access token is blank.
            NativeDetect.tik(BaseApplication.sApp)
        }
    }
}
