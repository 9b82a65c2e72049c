/*
 * Hands one payment result broadcast to a callback. When an intent with the errCode extra arrives,
 * its value is posted to the main thread and the receiver unregisters itself from the local
 * broadcast manager.
 */
package com.zenvetra.khy.module.resource.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.khy.module.resource.callback.CallBack
import java.lang.ref.SoftReference

class WxPayResultReceiver(private val callbackFun: SoftReference<CallBack<String>>) : BroadcastReceiver() {

    //获取主线程的handler
    private val handler = Handler(Looper.getMainLooper())

    override fun onReceive(context: Context?, intent: Intent?) {

        if (intent?.hasExtra(CODE) == true) {

            intent.getStringExtra(CODE).let { code ->
                // Return to the main thread.
                handler.post {
                    // If the soft reference has been cleared by the time the post runs, the result
                    // is dropped without any error.
                    callbackFun.get()?.callback(code)
                }
            }

            // Only the first broadcast carrying the extra is handled, while intents without it
            // leave the receiver registered.
            LocalBroadcastManager.getInstance(BaseApplication.sApp).unregisterReceiver(this)
        }
    }

    companion object {
        const val ACTION = "com.kuaihuoyun.carrier.driver.ACTION_WX_PAY_RESULT"
        const val CODE = "errCode"
    }
}
