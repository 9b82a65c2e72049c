package com.zenvetra.khy.driver.wxapi

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.zenvetra.khy.module.resource.receiver.WxPayResultReceiver

/**
 * 微信支付结果回调页（<applicationId>.wxapi.WXPayEntryActivity，由微信SDK启动）
 * The pay result goes out as a local broadcast that WxPayResultReceiver (registered by
 * WxPayHandler) passes on to the page; errCode 0 success, -1 error, -2 cancelled.
 */
class WXPayEntryActivity : WXEntryActivity() {

    override fun onResp(resp: BaseResp?) {
        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val result = Intent(WxPayResultReceiver.ACTION)
            result.putExtra(WxPayResultReceiver.CODE, resp.errCode.toString())
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(result)
        }
        super.onResp(resp)
    }
}
