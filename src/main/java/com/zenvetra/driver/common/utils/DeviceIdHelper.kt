package com.zenvetra.driver.common.utils

import android.app.Application
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.github.gzuliyujiang.oaid.IRegisterCallback

/**
 * 设备标识（OAID 库 DeviceIdentifier 的封装）
 */
object DeviceIdHelper {

    /**
     * Works out the client id; the callback gets it once it is known.
     */
    fun register(application: Application, callback: IRegisterCallback) {
        DeviceIdentifier.register(application, callback)
    }

    /**
     * The client id worked out by register, or "" before that.
     */
    fun getClientId(): String? {
        return DeviceIdentifier.getClientId()
    }
}
