package com.zenvetra.khy.module.resource.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.zenvetra.driver.common.network.NetworkUtil
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 用于监听网络是否连通
 */
class NetworkChangedReceiver : BroadcastReceiver() {
    var callback: ((Boolean) -> Unit)? = null
    /**
     * CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
     * once. That first delivery only records the current state without firing the callback.
     */
    private var isInit = true
    /**
     * The callback fires only on a change. The initial value is taken from the first delivery
     * after registration.
     */
    private val connectState = AtomicBoolean(false)

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            if (!isInit) {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    if (connectState.get()) {
                        connectState.set(false)
                        callback?.invoke(false)
                    }
                } else {
                    if (!connectState.get()) {
                        connectState.set(true)
                        callback?.invoke(true)
                    }
                }
            } else {
                connectState.set(NetworkUtil.isNetworkAvailable(context))
            }
            isInit = false
        }
    }
}
