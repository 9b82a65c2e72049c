/*
 * Polls the clipboard up to nine times, 32 ms apart (about 288 ms in all), and stops at the first
 * usable link. That link is cleared from the clipboard, cached on BaseApplication and passed to
 * the view model on the main thread. A link equal to the cached one is skipped and polling
 * continues, so the same copied text is not handled twice.
 */
package com.zenvetra.driver.module.home.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Build
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.khy.module.resource.utils.WebManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 轮询剪切板，读取到可处理的链接后清空剪切板并交给 ViewModel 处理
 * */
internal suspend fun MainActivity.pollClipboard(clipboardManager: ClipboardManager) {
    for (i in 0 until 9) {
        delay(32)
        clipboardManager.primaryClip?.let {
            if (it.itemCount > 0) {
                val primaryUrl = it.getItemAt(0).text
                    ?.split("\n")
                    ?.map { it.trim() }
                    ?.filter { it.isNotEmpty() }
                    ?.lastOrNull()
                    ?:""
                if (WebManager.checkHost(primaryUrl) || primaryUrl.startsWith("wlhyos-driver://native") || primaryUrl.startsWith("carrier-driver://app")) {
                    val value = primaryUrl.replace("carrier-driver://app", "wlhyos-driver://native")
                    if (value != BaseApplication.sApp.cachedClipDataStr) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            clipboardManager.clearPrimaryClip()
                        } else {
                            // Empty the clipboard.
                            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null))
                        }
                        BaseApplication.sApp.cachedClipDataStr = value
                        withContext(Dispatchers.Main) { mViewModel.handleUri(value) }
                        return
                    }
                }
            }
        }
    }
}
