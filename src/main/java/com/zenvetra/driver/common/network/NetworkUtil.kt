/*
 * Reports whether the device's active network can reach the internet. From Android 6 it checks the
 * internet capability of the active network, and below that whether the active network info says
 * connected. A missing connectivity service or no active network gives false.
 */
package com.zenvetra.driver.common.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/**
 * 网络状态工具
 */
object NetworkUtil {

    /**
     * Whether the active network can reach the internet. Needs ACCESS_NETWORK_STATE.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else {
            @Suppress("DEPRECATION")
            manager.activeNetworkInfo?.isConnected == true
        }
    }
}
