/*
 * Registers a new NetworkStateReceiver on the application for connectivity change broadcasts, as
 * an asynchronous task.
 */
package com.zenvetra.khy.driver.anchor.task

import android.content.IntentFilter
import android.net.ConnectivityManager
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.network.NetworkStateReceiver
import com.zenvetra.driver.common.utils.LogcatUtils

/**
 * 注册网络状态广播监听器
 */
class RegisterNetworkServiceTask(id: String) : BaseAsyncTask(id) {
    override fun run(name: String) {
        LogcatUtils.d(tag, "$className::time = ${System.currentTimeMillis()}")
        // Nothing in this task unregisters the receiver, so each run adds one more registration.
        BaseApplication.sApp.registerReceiver(NetworkStateReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}
