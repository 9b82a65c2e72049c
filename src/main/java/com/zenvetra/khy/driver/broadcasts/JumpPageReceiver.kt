package com.zenvetra.khy.driver.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.provider.KhyAppRouter

/**
 * Tap target of the ongoing "同步服务" notification (MyApp.appNotification): opens the main screen,
 * passing on the extras of the tap intent.
 */
class JumpPageReceiver : BroadcastReceiver() {

    private val TAG = "JumpPageReceiver"

    override fun onReceive(context: Context?, intent: Intent?) {
        LogcatUtils.d(TAG, "JumpPageReceiver::onReceive")
        KhyAppRouter.jumpMain(intent?.extras)
    }
}
