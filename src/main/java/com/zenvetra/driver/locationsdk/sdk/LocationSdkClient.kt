/*
 * Forwards waybill tracking calls for a company to the location platform and turns each answer
 * into a listener call. auth must run before start, send, pause, restart or stop for the same
 * companyId, because those calls read the appId and enterprise sender code that auth stored in
 * CompanyConfigRegistry. Each public call builds a JSON body, and post sends it, parses the
 * envelope and then calls either onSuccess or onFailure. Calls do not wait for one another, so a
 * send can go out before the answer to its start has come back.
 */
package com.zenvetra.driver.locationsdk.sdk

import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.hdgq.locationlib.listener.OnResultListener
import com.hdgq.locationlib.listener.OnSendResultListener
import com.lzy.okgo.OkGo
import com.zenvetra.driver.common.utils.MMKVUtils
import com.zenvetra.driver.locationsdk.sdk.entity.CompanyConfig
import com.zenvetra.driver.locationsdk.sdk.helper.CompanyConfigRegistry
import com.zenvetra.driver.provider.KhyAppProvider
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * 网络货运定位平台客户端：auth 登记企业配置，start/send/pause/restart/stop 上报运单。
 *
 * 每个调用以 JSON POST 到 {平台地址}location-platform/{auth|start|send|pause|restart|stop}，
 * 经 OkGo 的 OkHttpClient 发出。平台地址取 MMKV 的 "location_sdk_url"，未设置时取 httpUrl。
 * 应答 {code, message, data}，code 为 "00000" 时成功，data 为运单列表（send 的 interval 为下次发送间隔）。
 * auth 请求 {appId, appSecurity, enterpriseSenderCode, environment}；其余请求带该企业 auth 时的
 * appId、enterpriseSenderCode 与 {vehicleNumber, driverName, remark, shippingNoteInfos}；send 另带设备最近一次定位
 * {latitude, longitude}（无定位时不带）。
 * 回调在网络线程上执行。
 */
object LocationSdkClient {

    private const val TAG = "LocationSdkClient"
    /**
     * Platform business code for success. Any other code, including a missing one, goes to
     * onFailure.
     */
    private const val SUCCESS = "00000"
    private val gson = Gson()
    /**
     * Gson needs this full generic type to parse the data array into a mutable list of
     * ShippingNoteInfo, because a plain class token would lose the element type.
     */
    private val listType = object : TypeToken<MutableList<ShippingNoteInfo>>() {}.type

    var application: Application? = null
        private set

    fun init(application: Application?) {
        this.application = application
    }

    fun auth(
        context: Context,
        companyId: String,
        appKey: String?,
        appSecret: String?,
        token: String?,
        deviceId: String?,
        listener: OnResultListener
    ) {
        // The credentials are stored under companyId before the platform answers, so a failed auth
        // still leaves them in place for later calls. An existing config is updated in place;
        // otherwise a new one starts with empty fields.
        CompanyConfigRegistry.companyConfigs[companyId] =
            (CompanyConfigRegistry.companyConfigs[companyId] ?: CompanyConfig(companyId, "", "", "", "")).apply {
                // A null argument is stored here as an empty string, while the request body below
                // writes it as JSON null.
                appId = appKey.orEmpty()
                appSecurity = appSecret.orEmpty()
                enterpriseSenderCode = token.orEmpty()
                environment = deviceId.orEmpty()
            }
        val body = JsonObject().apply {
            addProperty("appId", appKey)
            addProperty("appSecurity", appSecret)
            addProperty("enterpriseSenderCode", token)
            addProperty("environment", deviceId)
        }
        // On success the listener gets the parsed data list, which is empty when the answer had no
        // data array.
        post("auth", body, { listener.onSuccess(it) }, { code, msg -> listener.onFailure(code, msg) })
    }

    fun start(
        context: Context,
        companyId: String,
        appKey: String?,
        appSecret: String?,
        token: String?,
        infos: Array<ShippingNoteInfo>?,
        listener: OnResultListener
    ) {
        post("start", shippingBody(companyId, appKey, appSecret, token, infos),
            { listener.onSuccess(it) }, { code, msg -> listener.onFailure(code, msg) })
    }

    fun send(
        context: Context,
        companyId: String,
        appKey: String?,
        appSecret: String?,
        token: String?,
        infos: Array<ShippingNoteInfo>?,
        listener: OnSendResultListener
    ) {
        // send is the only call that adds the device position, and it leaves out latitude and
        // longitude when no fix is found.
        val body = shippingBody(companyId, appKey, appSecret, token, infos).apply {
            lastLocation(context)?.let {
                addProperty("latitude", it.latitude)
                addProperty("longitude", it.longitude)
            }
        }
        // On failure send hands back the waybills it tried to report as a mutable list, or null
        // when infos was null.
        post("send", body, { listener.onSuccess(it) }, { code, msg -> listener.onFailure(code, msg, infos?.toMutableList()) })
    }

    fun stop(
        context: Context,
        companyId: String,
        appKey: String?,
        appSecret: String?,
        token: String?,
        infos: Array<ShippingNoteInfo>?,
        listener: OnResultListener
    ) {
        post("stop", shippingBody(companyId, appKey, appSecret, token, infos),
            { listener.onSuccess(it) }, { code, msg -> listener.onFailure(code, msg) })
    }

    fun pause(
        context: Context,
        companyId: String,
        appKey: String?,
        appSecret: String?,
        token: String?,
        infos: Array<ShippingNoteInfo>?,
        listener: OnResultListener
    ) {
        post("pause", shippingBody(companyId, appKey, appSecret, token, infos),
            { listener.onSuccess(it) }, { code, msg -> listener.onFailure(code, msg) })
    }

    fun restart(
        context: Context,
        companyId: String,
        appKey: String?,
        appSecret: String?,
        token: String?,
        infos: Array<ShippingNoteInfo>?,
        listener: OnResultListener
    ) {
        post("restart", shippingBody(companyId, appKey, appSecret, token, infos),
            { listener.onSuccess(it) }, { code, msg -> listener.onFailure(code, msg) })
    }

    /**
     * appKey、appSecret、token 依次是车牌号、司机姓名、备注
     */
    private fun shippingBody(
        companyId: String,
        vehicleNumber: String?,
        driverName: String?,
        remark: String?,
        infos: Array<ShippingNoteInfo>?
    ): JsonObject {
        // When auth never ran for this companyId the config is null, so appId and
        // enterpriseSenderCode go out as JSON null.
        val config = CompanyConfigRegistry.companyConfigs[companyId]
        return JsonObject().apply {
            addProperty("appId", config?.appId)
            addProperty("enterpriseSenderCode", config?.enterpriseSenderCode)
            addProperty("vehicleNumber", vehicleNumber)
            addProperty("driverName", driverName)
            addProperty("remark", remark)
            // A null infos array is sent as an empty JSON array, not as null.
            add("shippingNoteInfos", gson.toJsonTree(infos ?: arrayOf<ShippingNoteInfo>()))
        }
    }

    /**
     * 设备最近一次定位（各定位源中最新的一次），无定位或无权限时为 null
     */
    private fun lastLocation(context: Context): Location? {
        // Without a location service there is no fix, and the body goes out without coordinates.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return try {
            // Only enabled providers are asked, and the fix with the latest time wins; a fix at
            // time 1000 beats one at 900, and providers with no fix are skipped.
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }

    private fun serverUrl(): String {
        val url = MMKVUtils.getString("location_sdk_url", "")
        // A stored value that is empty or only whitespace falls back to httpUrl. The action path
        // is appended with no separator, so the base must end in a slash; a base ending in "api/"
        // gives "api/location-platform/send".
        return url.ifBlank { KhyAppProvider.getAppBuildConfigData().httpUrl }
    }

    private fun post(
        action: String,
        body: JsonObject,
        onSuccess: (MutableList<ShippingNoteInfo>) -> Unit,
        onFailure: (String?, String?) -> Unit
    ) {
        // An unusable URL makes the builder throw IllegalArgumentException. That is reported as
        // code "-1" straight away on the calling thread, and no request is sent.
        val request = try {
            Request.Builder()
                .url("${serverUrl()}location-platform/$action")
                .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "$action: ${e.message}")
            onFailure("-1", e.message)
            return
        }
        OkGo.getInstance().okHttpClient.newCall(request).enqueue(object : Callback {
            // Transport errors such as no connection or a timeout arrive here and are reported as
            // code "-1" with the exception message.
            override fun onFailure(call: Call, e: IOException) {
                Log.e(TAG, "$action onFailure ${e.message}")
                onFailure("-1", e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response once the body has been read, and a body can be read only
                // once.
                val text = response.use { it.body?.string() }
                // Empty text, text that is not JSON, or JSON that is not an object becomes null
                // here instead of throwing.
                val json = try {
                    JsonParser.parseString(text.orEmpty()).asJsonObject
                } catch (e: Exception) {
                    null
                }
                // An HTTP error or an unreadable body reports the HTTP status and reason phrase,
                // not the platform code; a 502 answer gives code "502".
                if (!response.isSuccessful || json == null) {
                    onFailure(response.code.toString(), response.message)
                    return
                }
                // A missing or JSON-null code becomes null, which never equals SUCCESS, so the
                // call counts as failed.
                val code = json.get("code")?.takeIf { !it.isJsonNull }?.asString
                val message = json.get("message")?.takeIf { !it.isJsonNull }?.asString
                if (code != SUCCESS) {
                    onFailure(code, message)
                    return
                }
                // A missing, null or non-array data field still counts as success and gives an
                // empty list.
                val data = json.get("data")?.takeIf { it.isJsonArray }
                onSuccess(if (data == null) mutableListOf() else gson.fromJson(data, listType))
            }
        })
    }
}
