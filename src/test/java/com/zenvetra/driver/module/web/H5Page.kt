package com.zenvetra.driver.module.web

import android.os.Bundle
import com.tencent.smtt.sdk.QbSdk
import com.zenvetra.driver.module.web.activity.WebActivity
import com.zenvetra.khy.module.resource.utils.WebManager
import com.zenvetra.test.forgetEarlierActivities
import com.zenvetra.test.hostAppServices
import com.zenvetra.test.launchStarted
import com.zenvetra.test.networkOnline
import com.zenvetra.test.waitFor
import org.json.JSONObject
import org.json.JSONTokener
import org.robolectric.Shadows.shadowOf

/**
 * An H5 page as the user has it open: the WebActivity the app started for it. Without the X5 core (as here) the
 * X5 view draws with the system WebView, whose Robolectric shadow keeps the last loaded URL and evaluated script.
 */
class H5Page(val activity: WebActivity) {
    val fragment get() = activity.fragment!!
    val webView get() = fragment.mJSBridge!!.view as android.webkit.WebView
    private var calls = 0

    /**
     * What the page's WebViewJavascriptBridge.callHandler(name, data, callback) does: its prompt() carries
     * {handlerName, data, callbackId} to the app's bridge. Returns the callback id.
     */
    fun call(name: String, data: JSONObject? = null): String {
        val id = "cb_${++calls}"
        val message = JSONObject().put("handlerName", name).put("callbackId", id).putOpt("data", data)
        fragment.bridgeTiny!!.onJsPrompt(fragment.mJSBridge, message.toString())
        return id
    }

    /** The answer the app's handler sent back to the page's callback [id] (waiting for it). */
    fun answer(id: String): JSONObject {
        var answer: JSONObject? = null
        waitFor { lastAnswer(id)?.also { answer = it } != null }
        return answer!!
    }

    private fun lastAnswer(id: String): JSONObject? {
        val script = shadowOf(webView).lastEvaluatedJavascript ?: return null
        if (!script.startsWith(DISPATCH)) return null
        val message = JSONObject(JSONTokener(script.substring(DISPATCH.length, script.lastIndexOf(')'))).nextValue() as String)
        return if (message.optString("responseId") == id) JSONObject(message.getString("responseData")) else null
    }

    companion object {
        private const val DISPATCH = "WebViewJavascriptBridge._handleMessageFromNative("

        /**
         * Opens [url] (a WebManager page key, a route or an address) as the app does, through
         * WebManager.jumpWebPage; the system WebView is forced as the app's X5 start task does when X5 is not used.
         */
        fun open(url: String, extras: Bundle = Bundle()): H5Page {
            QbSdk.forceSysWebView()
            forgetEarlierActivities()
            networkOnline()
            hostAppServices()
            WebManager.jumpWebPage(url, extras)
            return H5Page(launchStarted(WebActivity::class.java))
        }
    }
}
