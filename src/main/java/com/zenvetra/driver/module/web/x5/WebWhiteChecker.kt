package com.zenvetra.driver.module.web.x5

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.tencent.smtt.sdk.WebView
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.khy.module.resource.utils.WebManager

/**
 * 白屏检测
 * Some time after one of the app's own H5 pages finishes loading, the web view is drawn into a
 * small bitmap and the share of white pixels (0..100) is passed to callback. X5Helper treats a
 * share above 99.99 as a white screen.
 */
class WebWhiteChecker(
    private val webView: WebView,
    private val callback: (message: String, temperature: Float) -> Unit
) {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Only pages on the configured web hosts are checked; a new page cancels the pending check of
     * the previous one.
     */
    fun startCheck(url: String) {
        handler.removeCallbacksAndMessages(null)
        if (!WebManager.checkHost(url)) {
            return
        }
        handler.postDelayed({ check(url) }, CHECK_DELAY)
    }

    private fun check(url: String) {
        val width = webView.width
        val height = webView.height
        // A view that is not laid out (or already gone) cannot be judged.
        if (width <= 0 || height <= 0 || !webView.isAttachedToWindow) {
            return
        }
        try {
            val bitmap = Bitmap.createBitmap(
                (width / SCALE).coerceAtLeast(1),
                (height / SCALE).coerceAtLeast(1),
                Bitmap.Config.RGB_565
            )
            val canvas = Canvas(bitmap)
            canvas.scale(bitmap.width.toFloat() / width, bitmap.height.toFloat() / height)
            webView.draw(canvas)
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            bitmap.recycle()
            val white = pixels.count { it == Color.WHITE }
            val percent = white * 100f / pixels.size
            val message = "url = $url, white = $percent%"
            LogcatUtils.d(X5WebView.TAG, "WebWhiteChecker::$message")
            callback(message, percent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        // 页面加载完成后等待渲染的时间
        private const val CHECK_DELAY = 3000L

        // 截图缩小倍数
        private const val SCALE = 4
    }
}
