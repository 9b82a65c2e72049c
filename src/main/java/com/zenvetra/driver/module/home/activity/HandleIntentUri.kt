package com.zenvetra.driver.module.home.activity

import android.content.Intent
import android.net.Uri
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.khy.module.resource.ext.finish
import com.zenvetra.khy.module.resource.ext.jumpLogin
import com.zenvetra.khy.module.resource.ext.jumpMain
import com.zenvetra.khy.module.resource.ext.jumpPDF
import com.zenvetra.khy.module.resource.ext.jumpScan
import com.zenvetra.khy.module.resource.ext.jumpWeb
import com.zenvetra.khy.module.resource.utils.WebManager

/**
 * 处理 uri
 * @param intent intent
 */
fun MainActivity.handleIntentUri(intent: Intent) {
    val data: Uri? = intent.data
    if (data != null) {
        // 解析并执行跳转
        var uriString = data.toString()
        if (uriString.startsWith("carrier-driver://app")) {
            uriString = uriString.replace("carrier-driver://app", "wlhyos-driver://native")
        }
        if (uriString.startsWith("wlhyos-driver://native")) {
            val uri = Uri.parse(uriString)
            // Both callbacks are no-ops, so errors passed to them, including the mismatches below,
            // have no effect beyond the log lines.
            val callback: () -> Unit = {}
            val error: (Exception) -> Unit = {}
            LogcatUtils.d("schema_uri", "uri = $uri")
            if (uri != null) {
                val host = uri.host
                if (host == "native") {
                    val path = uri.path
                    if (path != null && !path.isBlank()) {
                        when (path) {
                            "/ocr" -> {
                                jumpScan(uri, callback, error)
                            }
                            "/pdf" -> {
                                jumpPDF(uri, callback, error)
                            }
                            "/web" -> {
                                jumpWeb(uri, callback, error)
                            }
                            "/finish" -> {
                                finish(uri, callback, error)
                            }
                            "/login" -> {
                                jumpLogin()
                            }
                            "/main" -> {
                                jumpMain(uri, callback, error)
                            }
                            else -> {
                                LogcatUtils.d("schema_uri", "this path($path) not match")
                                error.invoke(Exception("this path($path) not match"))
                            }
                        }
                    } else {
                        LogcatUtils.e("schema_uri", "this path is empty")
                        error.invoke(Exception("this path is empty"))
                    }
                } else {
                    LogcatUtils.e("schema_uri", "this host($host) not match")
                    error.invoke(Exception("this host($host) not match"))
                }
            }
        }
    }
    // Only intents with data reach the view model here, and only when WebManager.checkHost accepts
    // the original string, not the rewritten one.
    when (intent.action) {
        Intent.ACTION_VIEW -> {
            intent.data?.let {
                val uri = it.toString()
                if (WebManager.checkHost(uri)) {
                    mViewModel.handleUri(uri)
                }
            }
        }
    }
}
