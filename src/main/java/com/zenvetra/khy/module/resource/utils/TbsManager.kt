package com.zenvetra.khy.module.resource.utils

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.zenvetra.driver.common.network.NetworkUtil

/**
 * callback returns true once its work is done, which unregisters the receiver. It runs now if
 * online, then on each reconnection until it returns true.
 */
fun monitorNetworkState(context: Context, callback: () -> Boolean) {
    val applicationContext = context.applicationContext
    val connChangeReceiver = NetworkChangedReceiver()
    connChangeReceiver.callback = {
        if (it && callback()) {
            applicationContext.unregisterReceiver(connChangeReceiver)
        }
    }
    applicationContext.registerReceiver(
        connChangeReceiver,
        IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
    )
    // The receiver skips the sticky first broadcast, so the current state is checked here
    // directly.
    if (NetworkUtil.isNetworkAvailable(applicationContext)) {
        if (callback()) {
            applicationContext.unregisterReceiver(connChangeReceiver)
        }
    }
}
