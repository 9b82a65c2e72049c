/*
 * Routes taps on push notifications. onReceive compares the intent's phone_number extra with the
 * logged-in driver's phone. On a match, a non-blank uri extra is converted to a native uri and
 * routed locally; otherwise the app opens the main route at index 1. Local routing starts a
 * platform change through TaskHelper when the link targets a different platform, and otherwise
 * posts a waybill event and opens the link directly.
 */
package com.zenvetra.khy.driver.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.khy.module.resource.ext.getNativeUri
import com.zenvetra.khy.module.resource.ext.parseSchemeUri
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.TaskHelper

class NotifyClickReceiver : BroadcastReceiver() {

    private val TAG = "GT-PUSH"


    /**
     *
     * @Desc: 解析自定义(内部)路由
     *
     **/
    private fun localParseSchemeUri(context: Context?, nativeUri: String) {
        // Removing "#/" lets a hash-style route expose its query, e.g. "#/order?platformId=12"
        // becomes "order?platformId=12", which yields platformId 12.
        val uri: Uri? = Uri.parse(nativeUri.replace("#/", ""))
        uri?.let {
            it.getQueryParameter("tenantId")?.toLong() ?: 0L
            // A missing platformId yields 0, which skips all routing; a non-numeric value makes
            // toLong throw.
            val platformId: Long =
                uri.getQueryParameter("platformId")?.toLong() ?: 0L
            if (platformId != 0L) {
                if (AppUtils.currentPlatformData === null || AppUtils.currentPlatformData?.platformId != platformId) {
                    context?.let {
                        // The platform change task receives the unmodified nativeUri, not the
                        // stripped uri.
                        TaskHelper.startChangePlatformTask(
                            it,
                            platformId,
                            nativeUri
                        )
                    }
                } else {
                    LiveEventManager.post(LiveEventManager.WAYBILL)
                    parseSchemeUri(uri)
                }
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        LogcatUtils.d(TAG, "NotifyClickReceiver::onReceive")
        intent?.let {
            val uri: String? = it.getStringExtra("uri")
            LogcatUtils.d(TAG, "NotifyClickReceiver::onReceive:uri = $uri")
            if (it.getStringExtra("phone_number") == AppUtils.driverPhone) {
                uri?.let {
                    if (uri.isNotBlank()) {
                        localParseSchemeUri(context, getNativeUri(uri))
                    }
                }
            } else {
                parseSchemeUri(Uri.parse(getNativeUri("main?index=1")))
            }
        }
    }
}
