/*
 * Shares a WeChat mini-program card on request from the web page's JS bridge. The handler parses
 * the JSON argument, checks that miniProgramId is present and fills every other field from a
 * default. It passes the values to WeChatSdkManager.shareMiniProgram and reports success or
 * failure through the callback. The callback is optional, so a null function runs the share
 * without any reply to the page.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context
import com.smallbuer.jsbridge.core.CallBackFunction
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.web.R
import com.zenvetra.khy.module.resource.model.entity.ThumbInfo
import com.zenvetra.khy.module.resource.utils.WeChatSdkManager
import org.json.JSONObject

/**
 * @Description: 分享到微信
 */
class WxShareHandler : BaseBridgeHandler() {

    override fun handler(
        context: Context?,
        json: String?,
        function: CallBackFunction?
    ) {
        LogcatUtils.d(tag, "wxShare::$json")
        // Null or blank input is rejected before parsing, and the page gets ERROR with the
        // json_empty string resource.
        if (json.isNullOrBlank()) {
            function?.onCallBack(jsonFailString(ERROR, getString(R.string.json_empty)))
        } else {
            try {
                // A malformed string makes JSONObject throw here, and the catch block below turns
                // that into an exception reply.
                val jsonObject = JSONObject(json)
                //小程序原始ID
                val miniProgramId = jsonObject.optString("miniProgramId", "")
                //小程序版本类型
                val miniProgramType = jsonObject.optInt("miniProgramType", 0)
                //分享页面路径
                val path = jsonObject.optString("path", "")
                //分享标题
                val title = jsonObject.optString("title", "好友向你推荐了一条新货源")
                //分享描述
                val description = jsonObject.optString("description", title)
                //始发地
                val from = jsonObject.optString("from", "")
                //目的地
                val to = jsonObject.optString("to", "")
                //货物名
                val goodsName = jsonObject.optString("goodsName", "")
                //运费
                val price = jsonObject.optString("price", "")
                //发货时间
                val loadTime = jsonObject.optString("loadTime", "")
                // miniProgramId is the only required field; the rest fall back to type 0, an empty
                // path, a default title, and a description that copies the title.
                if (miniProgramId.isNullOrBlank()) {
                    function?.onCallBack(jsonFailString(ERROR, "the miniProgramId is null or empty"))
                } else {
                    //分享的图片信息
                    val thumbInfo = if (from.isNullOrBlank() || to.isNullOrBlank() || goodsName.isNullOrBlank() || price.isNullOrBlank() || loadTime.isNullOrBlank()) {
                        // A thumbnail needs all five trip fields; for example, a blank price alone
                        // makes thumbInfo null, and null is passed on.
                        null
                    } else {
                        ThumbInfo(from, to, goodsName, price, loadTime)
                    }
                    // The Boolean result alone decides which reply the page receives.
                    val shareResult = WeChatSdkManager.shareMiniProgram(miniProgramId, miniProgramType, path, title, description, thumbInfo)
                    if (shareResult) {
                        function?.onCallBack(jsonString(SUCCESS))
                    } else {
                        // Any false result is reported to the page as a prompt to install WeChat.
                        function?.onCallBack(jsonFailString(ERROR, "请先安装微信"))
                    }
                }
            } catch (e: Exception) {
                // Exceptions from parsing or sharing reach the page as an exception string and are
                // also logged.
                function?.onCallBack(jsonExceptionString(e))
                LogcatUtils.e(tag, "wxShare::${e.message}")
            }
        }
    }
}
