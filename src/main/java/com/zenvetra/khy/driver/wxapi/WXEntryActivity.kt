/*
 * Handles WeChat SDK callbacks. Every incoming intent, first or new, goes to the IWXAPI stored on
 * WeChatSdkManager; if none is stored yet, one is created and stored. The page finishes on any
 * request, any response, or an intent the API does not accept.
 */
package com.zenvetra.khy.driver.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.khy.module.resource.utils.WeChatSdkManager

/**
 * 微信回调页（<applicationId>.wxapi.WXEntryActivity，由微信SDK启动）
 * Receives the result of a mini-program share (SendMessageToWX) and closes at once; an intent WeChat
 * did not send is not handled and the page closes.
 */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent pointing at the latest delivery rather than the one that
        // created the page.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // Creating and storing the API here covers a launch that arrives before anything has set
        // WeChatSdkManager.api.
        val api = WeChatSdkManager.api
            ?: WXAPIFactory.createWXAPI(this, WeChatSdkManager.wxId, true).also { WeChatSdkManager.api = it }
        if (intent == null || !api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        // Requests from WeChat are not served; the page just closes.
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        LogcatUtils.d(javaClass.simpleName, "onResp type = ${resp?.type}, errCode = ${resp?.errCode}, errStr = ${resp?.errStr}")
        finish()
    }
}
