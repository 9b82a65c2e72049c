/*
 * Turns the callback-based LocationSdkClient operations into suspend functions that return Result.
 * Every operation suspends, passes the company credentials (and, except for auth, the shipping
 * notes) to the matching LocationSdkClient call, and resumes with Result.Success holding the
 * listener's list or Result.Failure holding its two strings. init sets up the client and OkGo's
 * HTTP client. auth alone checks its credentials first and shares
 * CompanyConfigRegistry.nextTimestampMap per company to skip repeated calls.
 */
package com.zenvetra.driver.locationsdk

import android.app.Application
import android.content.Context
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.hdgq.locationlib.listener.OnResultListener
import com.hdgq.locationlib.listener.OnSendResultListener
import com.lzy.okgo.OkGo
import com.zenvetra.driver.locationsdk.sdk.LocationSdkClient
import com.zenvetra.driver.locationsdk.sdk.helper.CompanyConfigRegistry
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * A singleton, so the OkGo client set in init and the per-company timestamps used by auth are
 * shared by every caller in the process.
 */
object LocationOpenApiProxy {

    private const val TAG = "LocationOpenApiProxy"

    /**
     * Initialises LocationSdkClient with the application, then replaces OkGo's global
     * OkHttpClient.
     */
    fun init(application: Application?) {
        LocationSdkClient.init(application)
        // The builder is applied before build(), so all three timeouts take effect. 1000L * 60 ms
        // gives 60,000 ms, a one-minute limit for read, write and connect.
        OkGo.getInstance().setOkHttpClient(OkHttpClient.Builder().apply {
            readTimeout(1000L * 60, TimeUnit.MILLISECONDS)
            writeTimeout(1000L * 60, TimeUnit.MILLISECONDS)
            connectTimeout(1000L * 60, TimeUnit.MILLISECONDS)
        }.build())
    }

    suspend fun auth(
        context: Context,
        companyId: String,
        appKey: String?,
        appSecret: String?,
        token: String?,
        deviceId: String
    ) = suspendCancellableCoroutine<Result> { continuation ->
        continuation.invokeOnCancellation { continuation.cancel(it) }
        // If any of the three credentials is null or empty, the call ends by cancelling the
        // continuation with this throwable instead of returning a Result. The SDK is not called
        // and the timestamp map is left alone.
        if (appKey.isNullOrEmpty() || appSecret.isNullOrEmpty() || token.isNullOrEmpty()) {
            if (continuation.isActive) {
                continuation.cancel(Throwable("auth config is null"))
            }
            return@suspendCancellableCoroutine
        }
        val time = System.currentTimeMillis()
        // Auth runs at most once every five minutes per company; a failure clears the wait.
        if ((CompanyConfigRegistry.nextTimestampMap[companyId] ?: 0L) < time) {
            // Worked example: a call at time 1,000,000 stores 1,300,000 (time plus 300,000 ms). A
            // later call at 1,200,000 or at exactly 1,300,000 fails the strict < test and takes
            // the else branch. A call at 1,300,001 goes through.
            CompanyConfigRegistry.nextTimestampMap[companyId] = time + 1000L * 60 * 5
        } else {
            if (continuation.isActive) {
                // A throttled call still counts as success, but with an empty list. Callers cannot
                // tell it apart from an auth that returned no shipping notes.
                continuation.resume(Result.Success(arrayListOf<ShippingNoteInfo>()), null)
            }
            return@suspendCancellableCoroutine
        }
        // The timestamp is written before this call. A second auth that starts while this one is
        // still pending is therefore throttled too.
        LocationSdkClient.auth(
            context = context,
            companyId = companyId,
            appKey = appKey,
            appSecret = appSecret,
            token = token,
            deviceId = deviceId,
            listener = object : OnResultListener {

                override fun onSuccess(p0: MutableList<ShippingNoteInfo>) {
                    "auth onSuccess p0.size = ${p0.size}"
                    // The isActive check keeps the continuation from being resumed after it has
                    // been cancelled or already resumed.
                    if (continuation.isActive) {
                        continuation.resume(Result.Success(p0), null)
                    }
                }

                override fun onFailure(p0: String?, p1: String?) {
                    // Resetting the entry to this call's start time makes it smaller than any
                    // later currentTimeMillis, so the next auth for this company passes the check
                    // at once.
                    CompanyConfigRegistry.nextTimestampMap[companyId] = time
                    if (continuation.isActive) {
                        continuation.resume(Result.Failure(p0, p1), null)
                    }
                }
            },
        )
    }

    /**
     * Unlike auth, start neither checks its credentials nor uses the timestamp map. Empty values
     * are passed straight to LocationSdkClient.start, and the listener's outcome decides the
     * Result.
     */
    suspend fun start(
        context: Context,
        companyId: String,
        appKey: String?,
        appSecret: String?,
        token: String?,
        infos: Array<ShippingNoteInfo>
    ) = suspendCancellableCoroutine<Result> { continuation ->
        continuation.invokeOnCancellation { continuation.cancel(it) }
        LocationSdkClient.start(
            context = context,
            companyId = companyId,
            appKey = appKey,
            appSecret = appSecret,
            token = token,
            infos = infos,
            listener = object : OnResultListener {
                override fun onSuccess(p0: MutableList<ShippingNoteInfo>) {
                    if (continuation.isActive) {
                        continuation.resume(Result.Success(p0), null)
                    }
                }

                // Both failure strings are passed into Result.Failure in the order the listener
                // gives them.
                override fun onFailure(p0: String?, p1: String?) {
                    if (continuation.isActive) {
                        continuation.resume(Result.Failure(p0, p1), null)
                    }
                }
            },
        )
    }

    /**
     * Same pattern as start, but it uses OnSendResultListener, whose failure callback has a
     * different shape.
     */
    suspend fun send(
        context: Context,
        companyId: String,
        appKey: String?,
        appSecret: String?,
        token: String?,
        infos: Array<ShippingNoteInfo>
    ) = suspendCancellableCoroutine<Result> { continuation ->
        continuation.invokeOnCancellation { continuation.cancel(it) }
        LocationSdkClient.send(
            context = context,
            companyId = companyId,
            appKey = appKey,
            appSecret = appSecret,
            token = token,
            infos = infos,
            listener = object : OnSendResultListener {
                override fun onSuccess(p0: MutableList<ShippingNoteInfo>) {
                    if (continuation.isActive) {
                        continuation.resume(Result.Success(p0), null)
                    }
                }

                // The third argument, a list of shipping notes given with the failure, is dropped.
                // Only p0 and p1 reach Result.Failure, so callers do not get that list.
                override fun onFailure(p0: String?, p1: String?, p2: MutableList<ShippingNoteInfo>?) {
                    if (continuation.isActive) {
                        continuation.resume(Result.Failure(p0, p1), null)
                    }
                }
            },
        )
    }

    /**
     * Forwards to LocationSdkClient.stop with no credential check or throttling, resuming with the
     * listener's outcome.
     */
    suspend fun stop(
        context: Context,
        companyId: String,
        appKey: String?,
        appSecret: String?,
        token: String?,
        infos: Array<ShippingNoteInfo>
    ) = suspendCancellableCoroutine<Result> { continuation ->
        continuation.invokeOnCancellation { continuation.cancel(it) }
        LocationSdkClient.stop(
            context = context,
            companyId = companyId,
            appKey = appKey,
            appSecret = appSecret,
            token = token,
            infos = infos,
            listener = object : OnResultListener {
                override fun onSuccess(p0: MutableList<ShippingNoteInfo>) {
                    if (continuation.isActive) {
                        continuation.resume(Result.Success(p0), null)
                    }
                }

                override fun onFailure(p0: String?, p1: String?) {
                    if (continuation.isActive) {
                        continuation.resume(Result.Failure(p0, p1), null)
                    }
                }
            },
        )
    }

    /**
     * Forwards to LocationSdkClient.pause in the same way as stop, with the same Success and
     * Failure mapping.
     */
    suspend fun pause(
        context: Context,
        companyId: String,
        appKey: String?,
        appSecret: String?,
        token: String?,
        infos: Array<ShippingNoteInfo>
    ) = suspendCancellableCoroutine<Result> { continuation ->
        continuation.invokeOnCancellation { continuation.cancel(it) }
        LocationSdkClient.pause(
            context = context,
            companyId = companyId,
            appKey = appKey,
            appSecret = appSecret,
            token = token,
            infos = infos,
            listener = object : OnResultListener {
                override fun onSuccess(p0: MutableList<ShippingNoteInfo>) {
                    if (continuation.isActive) {
                        continuation.resume(Result.Success(p0), null)
                    }
                }

                override fun onFailure(p0: String?, p1: String?) {
                    if (continuation.isActive) {
                        continuation.resume(Result.Failure(p0, p1), null)
                    }
                }
            },
        )
    }

    /**
     * Forwards to LocationSdkClient.restart with no credential check or throttling. The isActive
     * guards make a late or repeated callback a no-op.
     */
    suspend fun restart(
        context: Context,
        companyId: String,
        appKey: String?,
        appSecret: String?,
        token: String?,
        infos: Array<ShippingNoteInfo>
    ) = suspendCancellableCoroutine<Result> { continuation ->
        continuation.invokeOnCancellation { continuation.cancel(it) }
        LocationSdkClient.restart(
            context = context,
            companyId = companyId,
            appKey = appKey,
            appSecret = appSecret,
            token = token,
            infos = infos,
            listener = object : OnResultListener {
                override fun onSuccess(p0: MutableList<ShippingNoteInfo>) {
                    if (continuation.isActive) {
                        continuation.resume(Result.Success(p0), null)
                    }
                }

                override fun onFailure(p0: String?, p1: String?) {
                    if (continuation.isActive) {
                        continuation.resume(Result.Failure(p0, p1), null)
                    }
                }
            },
        )
    }

}
