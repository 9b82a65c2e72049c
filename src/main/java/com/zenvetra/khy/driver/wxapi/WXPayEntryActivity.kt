package com.zenvetra.khy.driver.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.khy.module.resource.receiver.WxPayResultReceiver
import com.zenvetra.khy.module.resource.utils.WeChatSdkManager

/**
 * 微信支付结果回调页（<applicationId>.wxapi.WXPayEntryActivity，由微信SDK启动）
 * The pay result goes out as a local broadcast that WxPayResultReceiver (registered by
 * WxPayHandler) passes on to the page; errCode 0 success, -1 error, -2 cancelled.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        val api = WeChatSdkManager.api
            ?: WXAPIFactory.createWXAPI(this, WeChatSdkManager.wxId, true).also { WeChatSdkManager.api = it }
        // An intent WeChat did not send is not handled and the page closes.
        if (intent == null || !api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        LogcatUtils.d("WXPayEntryActivity", "onResp type = ${resp?.type}, errCode = ${resp?.errCode}, errStr = ${resp?.errStr}")
        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val result = Intent(WxPayResultReceiver.ACTION)
            result.putExtra(WxPayResultReceiver.CODE, resp.errCode.toString())
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(result)
        }
        finish()
    }
}
