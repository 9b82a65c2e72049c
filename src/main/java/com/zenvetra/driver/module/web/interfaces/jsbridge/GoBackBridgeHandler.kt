/*
 * Handles a page's go-back request. The data is only logged. The web view steps back one history
 * entry, or, when there is no history, the stored QR scan result is cleared and the activity
 * finishes.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import androidx.fragment.app.FragmentActivity
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.web.x5.X5WebView

/**
 * FileName: GoBackBridgeHandler
 */
class GoBackBridgeHandler(
    val activity: FragmentActivity,
    private val jsBridge: X5WebView
) : NonBackBridgeHandler() {

    private fun goBack() {
        if (jsBridge.canGoBack()) {
            jsBridge.goBack()
        } else {
            BaseApplication.sApp.qrScanResultStr = ""
            activity.finish()
        }
    }

    override fun handlerData(data: String?) {
        LogcatUtils.d(tag,"goBack::${data}")
        goBack()
    }
}
