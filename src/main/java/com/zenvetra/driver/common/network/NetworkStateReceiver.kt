/*
 * Turns connectivity-change broadcasts into NetState updates on the shared NetworkStateManager
 * event, posting only when reachability differs from the last posted value. The first matching
 * broadcast a receiver gets only clears isInit.
 */
package com.zenvetra.driver.common.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 网络状态切换监听广播接收器
 */
class NetworkStateReceiver : BroadcastReceiver() {

    /**
     * Starts true so the first matching broadcast posts nothing; each later one checks
     * reachability and may post.
     */
    var isInit = true
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action?.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION) == true) {
            if (!isInit) {
                //当手机断网时
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    // Posts false only on a change: a current true or null becomes false, while a
                    // current false is left alone so observers are not told twice.
                    val netState = NetworkStateManager.instance.mNetworkStateCallback.value
                    if (netState != null) {
                        if (netState.isSuccess) {
                            NetworkStateManager.instance.mNetworkStateCallback.value =
                                NetState(false)
                        }
                    } else {
                        NetworkStateManager.instance.mNetworkStateCallback.value = NetState(false)
                    }
                } else {
                    // Mirror of the branch above: a current false or null becomes true, while a
                    // current true is left alone.
                    val netState = NetworkStateManager.instance.mNetworkStateCallback.value
                    if (netState != null) {
                        if (!netState.isSuccess) {
                            NetworkStateManager.instance.mNetworkStateCallback.value = NetState(true)
                        }
                    } else {
                        NetworkStateManager.instance.mNetworkStateCallback.value = NetState(true)
                    }
                }
            }
            isInit = false
        }
    }
}
