/*
 * Bridges the page's scan request to the app's scan screen, and forwards each scan result string
 * back through mFunction unchanged.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jeremyliao.liveeventbus.LiveEventBus
import com.smallbuer.jsbridge.core.CallBackFunction
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.utils.LiveEventManager

class StartScanBridgeHandler(
    val fragment: Fragment
) : BaseBridgeHandler() {
    /**
     * Observing with viewLifecycleOwner needs the fragment's view to exist when the handler is
     * built. The observer is dropped when that view is destroyed.
     */
    init {
        //观察扫码结果，转发给小程序
        LiveEventBus
            .get(LiveEventManager.getKey(LiveEventManager.SCAN_FOR_RESULT), String::class.java)
            .observe(fragment.viewLifecycleOwner) { result ->
                LogcatUtils.d(
                    tag,
                    "StartScanBridgeHandler::" +
                            "function is null:${mFunction == null},result = $result"
                )
                mFunction?.onCallBack(result)
            }
    }

    override fun handler(context: Context?, json: String?, function: CallBackFunction?) {
        LogcatUtils.d(tag, "StartScanBridgeHandler::$json")
        // The base handler gets the callback before the scan screen opens. Later results reach the
        // page only through mFunction in the observer above.
        super.handler(context, json, function)
        KhyAppRouter.jumpScan(Bundle().apply { putBoolean("scan_qr_code_result", true) })
    }
}
