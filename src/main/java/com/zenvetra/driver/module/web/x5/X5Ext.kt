package com.zenvetra.driver.module.web.x5

import android.os.Bundle
import com.tencent.smtt.sdk.WebView

object X5Ext {

    /**
     * Sets up the X5 video plugin once a page has loaded: videos play inline in the page instead
     * of the X5 small-window player. Only the X5 core has the extension; with the system WebView
     * nothing is done.
     */
    fun loadPlugin(webView: WebView) {
        try {
            webView.x5WebViewExtension?.let {
                val data = Bundle()
                // true 表示标准全屏，false 表示 X5 全屏
                data.putBoolean("standardFullScreen", false)
                // false 关闭小窗
                data.putBoolean("supportLiteWnd", false)
                // 1 以页面内开始播放，2 以全屏开始播放
                data.putInt("DefaultVideoScreen", 1)
                it.invokeMiscMethod("setVideoParams", data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
