/*
 * Starts a WeChat Pay payment from a page request. handler reads appid, nonceStr, partnerId,
 * prepayId, sign and timestamp, and calls WeChatSdkManager.wechatPay only when all six are
 * non-blank. If that call returns true, the page's reply is deferred. A WxPayResultReceiver is
 * registered with LocalBroadcastManager for the pay-result action, and its callback forwards the
 * result string to the page. A false return means WeChat is not installed, and the page is told so
 * at once.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.smallbuer.jsbridge.core.CallBackFunction
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.web.R
import com.zenvetra.khy.module.resource.callback.CallBack
import com.zenvetra.khy.module.resource.receiver.WxPayResultReceiver
import com.zenvetra.khy.module.resource.utils.WeChatSdkManager
import java.lang.ref.SoftReference
import org.json.JSONObject

/**
 * <p>@description  : 微信支付
 */
class WxPayHandler : BaseBridgeHandler() {

    override fun handler(context: Context?, data: String?, function: CallBackFunction?) {
        LogcatUtils.d(tag, "wxPay::$data")
        if (data.isNullOrBlank()) {
            function?.onCallBack(
                jsonFailString(
                    ERROR,
                    getString(R.string.json_empty)
                )
            )
        } else {
            try {
                val json = JSONObject(data)
                // optString returns an empty string for a missing key, so an absent field is
                // caught by the blank check below, not by an exception.
                val appId = json.optString("appid")
                val nonceStr = json.optString("nonceStr")
                val partnerId = json.optString("partnerId")
                val prepayId = json.optString("prepayId")
                val sign = json.optString("sign")
                val timestamp = json.optString("timestamp")
                // If any field is blank, the code skips to the "参数异常" reply, which echoes the raw
                // request data.
                if (!(appId.isBlank() || partnerId.isBlank() || prepayId.isBlank() || nonceStr.isBlank() || timestamp.isBlank() || sign.isBlank())) {
                    // the fourth parameter keeps its default value
                    if (WeChatSdkManager.wechatPay(
                            appId,
                            partnerId,
                            prepayId,
                            nonceStr = nonceStr,
                            timeStamp = timestamp,
                            sign = sign
                        )
                    ) {
                        // The callback is passed to the receiver wrapped in a SoftReference. It
                        // turns the broadcast result into the page's JSON reply.
                        val callBack = object : CallBack<String> {
                            override fun callback(result: String?) {
                                function?.onCallBack(jsonString(result))
                            }
                        }
                        // Each successful wechatPay call registers a new receiver instance on the
                        // application context.
                        LocalBroadcastManager.getInstance(BaseApplication.sApp)
                            .registerReceiver(
                                WxPayResultReceiver(SoftReference(callBack)),
                                IntentFilter("com.kuaihuoyun.carrier.driver.ACTION_WX_PAY_RESULT")
                            )
                        // Returning here keeps the parameter-error reply below from also being
                        // sent after a successful start.
                        return
                    } else {
                        function?.onCallBack(jsonFailString(ERROR, "请先安装微信"))
                        return
                    }
                }
                function?.onCallBack(jsonFailString(ERROR, "参数异常: $data"))
            } catch (e: Exception) {
                // Malformed JSON from the JSONObject constructor ends up here and is returned to
                // the page as an exception string.
                function?.onCallBack(jsonExceptionString(e))
                LogcatUtils.e(tag, "wxPay::${e.message}")
            }
        }
    }

}
