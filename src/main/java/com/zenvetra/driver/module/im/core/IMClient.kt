/*
 * Fetches the IM configuration in the background, then builds, replaces or reconnects the MQTT
 * client from it, and retries failed fetches after growing delays. connectMQTT reads and replaces
 * the shared config and client, destroy stops the client and drops every callback, and onReady
 * keeps a single ready callback.
 */
package com.zenvetra.driver.module.im.core

import android.content.Context
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class IMClient(
    context: Context,
    debug: Boolean,
    baseUrl: String,
    name: String,
    role: String,
    username: String,
    companyName: String,
) : IMRequest(context, debug, baseUrl, name, role, username, companyName) {

    var connectMQTTRetryCount = 1

    fun connectMQTT() {
        log(::connectMQTT.name)
        imScope.launch {
            val resp = asyncGetConfig()
            if (resp != null && resp.code == "00000" && resp.data != null) {
                val data: IMConfig = resp.data
                // A missing config, a changed sessionId or a missing client forces a full rebuild;
                // otherwise the existing client only tries to reconnect while disconnected.
                if (config == null || config?.sessionId != data.sessionId || client == null) {
                    config = data
                    client?.stop()
                    client = _initMQTT()
                } else {
                    if (!mqttConnectState) {
                        client?.tryReconnect()
                    }
                }
            } else {
                error("获取配置失败${resp?.message}")
                // Retry with a growing delay, at most a few times
                if (connectMQTTRetryCount < 5) {
                    // Counts 1 to 4 wait 3, 6, 9 and 12 seconds, so there are at most four
                    // retries; the count rises after connectMQTT returns, which happens without
                    // waiting for the fetch.
                    delay(3000L * connectMQTTRetryCount)
                    connectMQTT()
                    connectMQTTRetryCount++
                }
            }
        }
    }

    public fun destroy() {
        client?.stop()
        messageCallbacks.clear()
        updateDataCallbacks.clear()
    }

    /**
     * 注册控制回调，只能注册一个控制回调
     */
    public fun onReady(callback: () -> Unit, immediate: Boolean = false) {
        log(::onReady.name)
        // Clearing first keeps at most one ready callback.
        updateDataCallbacks.clear()
        updateDataCallbacks.add(callback)
        if (immediate && config != null) {
            callback()
        }
    }
}
