/*
 * Opens an H5 page in the app when a JS bridge call asks for it. handler logs the raw JSON and
 * rejects null or blank input with an error reply. Otherwise parseJsonWebUrl reads "path" and
 * "showTitle", puts the title flag into a Bundle under "show_title", and passes both to
 * WebManager.jumpWebPage. The optional callback then gets one reply: success, a failure for a
 * blank path, or an exception reply if parsing or the jump throws.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context
import android.os.Bundle
import com.smallbuer.jsbridge.core.CallBackFunction
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.web.R
import com.zenvetra.khy.module.resource.utils.WebManager
import org.json.JSONObject

class JumpPageBridgeHandler: BaseBridgeHandler() {


    /**
     * 解析跳转协议：
     * path 跳转 web h5 页面的 url
     * showTitle 是否显示标题
     */

    private fun parseJsonWebUrl(it: String, callback: CallBackFunction?) {
        try {
            val json = JSONObject(it)
            // A missing showTitle means no title, so {"path":"x"} gives false.
            val showTitle = json.optBoolean("showTitle", false)
            val url = json.optString("path", "")
            // A path that is present but blank, such as "  ", also takes the failure branch, and
            // no page is opened.
            if (url.isNotBlank()) {
                val bundle = Bundle()
                bundle.putBoolean("show_title", showTitle)
                WebManager.jumpWebPage(url, bundle)
                callback?.onCallBack(jsonString(SUCCESS))
            }else{
                callback?.onCallBack(jsonFailString(ERROR, "the web url is null or empty"))
            }
        } catch (e: Exception) {
            // Malformed JSON such as "abc" ends up here, so the page gets an error reply instead
            // of the exception leaving the handler.
            callback?.onCallBack(jsonExceptionString(e))
            LogcatUtils.e(tag, "jumpPage::" + e.message)
        }
    }

    override fun handler(context: Context?, json: String?, callback: CallBackFunction?) {
        LogcatUtils.d(tag, "jumpPage::$json")
        if (json.isNullOrBlank()) {
            callback?.onCallBack(jsonFailString(ERROR, getString(R.string.json_empty)))
        } else {
            parseJsonWebUrl(json, callback)
        }
    }
}
