/*
 * Maps integer event types to LiveEventBus string keys and wraps posting and lifecycle-bound
 * observing on those keys. Every post or observe goes through getKey, so a sender and a receiver
 * meet only when they pass the same type constant. The post methods without a payload send Boolean
 * true, so their observers must observe with Boolean.
 */
package com.zenvetra.khy.module.resource.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenvetra.driver.common.utils.LogcatUtils

object LiveEventManager {
    private const val TAG = "liveEvent"

    /**
     * Type ids 0 to 9, each mapped to one bus key in map.
     */
    const val DRIVER = 0 // 个人信息
    const val WAYBILL = 1 // 运单列表刷新
    const val IDENTITY = 2 // 用户身份发生变化
    const val MAIN_SMOOTH = 3
    const val SCAN_FOR_RESULT = 4 //扫描二维码
    const val PLATFORM = 5 //切换平台
    const val MAIN_ORDER = 6
    const val SEARCH_ORDER = 7
    const val SELECT_PHONE = 8
    const val PLATFORM_NAME = 9


    private const val REFRESH_DRIVER_INFO = "refresh_driver_info"
    private const val REFRESH_WAY_BILL_LIST = "refresh_way_bill_list"
    private const val SWITCH_USER_IDENTITY = "switch_user_identity"
    private const val MAIN_SMOOTH_TO_INDEX = "main_smooth_to_index"
    private const val SCAN_QR_CODE_RESULT = "scan_qr_code_result"
    private const val PLATFORM_RESULT = "platform_result"
    private const val PLATFORM_NAME_RESULT = "platform_name_result"
    private const val MAIN_ORDER_RESULT = "main_order_result"
    private const val SEARCH_ORDER_RESULT = "search_order_result"
    private const val SELECT_PHONE_RESULT = "select_phone_result"

    private val map = mapOf(
            DRIVER to REFRESH_DRIVER_INFO,
            WAYBILL to REFRESH_WAY_BILL_LIST,
            IDENTITY to SWITCH_USER_IDENTITY,
            MAIN_SMOOTH to MAIN_SMOOTH_TO_INDEX,
        SCAN_FOR_RESULT to SCAN_QR_CODE_RESULT,
            PLATFORM to PLATFORM_RESULT,
            MAIN_ORDER to MAIN_ORDER_RESULT,
            SEARCH_ORDER to SEARCH_ORDER_RESULT,
        SELECT_PHONE to SELECT_PHONE_RESULT,
            PLATFORM_NAME to PLATFORM_NAME_RESULT

    )

    /**
     * Returns the bus key for a type; every unmapped type falls back to the same empty key and so
     * shares one channel.
     */
    fun getKey(type: Int) = map[type] ?: ""

    /**
     * Inline and reified so T::class.java is known at the call site; LiveEventBus ties the
     * observer to the owner's lifecycle.
     */
    inline fun <reified T : Any> observe(type: Int, owner: LifecycleOwner, observer: Observer<T>) {
        val key = getKey(type)
        LiveEventBus.get(key, T::class.java).observe(owner, observer)
    }

    fun post(type: Int) {
        val key = getKey(type)
        LogcatUtils.d(TAG, "post::type = $type,key = $key")
        LiveEventBus.get(key, Boolean::class.java).post(true)
    }

    fun postDelay(type: Int, delay: Long = 500) {
        val key = getKey(type)
        LogcatUtils.d(TAG, "postDelay::type = $type,key = $key,delay = $delay")
        LiveEventBus.get(key, Boolean::class.java).postDelay(true, delay)
    }

    /**
     * Typed posts skip the debug log, and clazz must match the type the observers registered with.
     */
    fun <T> post(type: Int, clazz: Class<T>, obj: T) {
        val key = getKey(type)
        LiveEventBus.get(key, clazz).post(obj)
    }

    fun <T> postDelay(type: Int, clazz: Class<T>, obj: T, delay: Long = 500) {
        val key = getKey(type)
        LiveEventBus.get(key, clazz).postDelay(obj, delay)
    }
}
