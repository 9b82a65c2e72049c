/*
 * Holds one process-wide EventLiveData of NetState that the network receiver writes to and screens
 * observe; it is built lazily under a lock on first access, and instance and obtainInstance return
 * the same object.
 */
package com.zenvetra.driver.common.network

import com.zenvetra.driver.common.callback.event.EventLiveData
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

/**
 * 网络状态变化的观察者，是全局的一个被观察者
 */
class NetworkStateManager private constructor() {

    val mNetworkStateCallback = EventLiveData<NetState>()

    companion object {

        val instance: NetworkStateManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            NetworkStateManager()
        }

        /**
         * Function form of [instance] (BaseFragment calls getInstance()).
         */
        @JvmName("obtainInstance")
        fun getInstance(): NetworkStateManager = instance

    }

}
