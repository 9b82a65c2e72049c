/*
 * Keeps the latest risk-warning flag for the driver home screen. It starts as true and is
 * refreshed from the repository. The flow replays one value and drops older ones, so a new
 * collector gets only the newest flag.
 */
package com.zenvetra.driver.module.home.viewmodel.driver

import com.zenvetra.driver.module.home.viewmodel.HomeViewModel
import com.zenvetra.khy.module.resource.ext.request
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

// 司机首页VM
class DriverHomeViewModel : HomeViewModel() {

    // 风险提示标识
    val dangerousWarnFlag = MutableSharedFlow<Boolean>(1, 1, BufferOverflow.DROP_OLDEST)


    init {
        dangerousWarnFlag.tryEmit(true)
    }

    fun clearDangerousWarn() {
        // A successful clear always emits true, and neither request shows a loading dialog.
        request({ repo.clearDangerousWarn() },
            { dangerousWarnFlag.tryEmit(true) },
            isShowDialog = false
        )
    }

    fun getDangerousWarn() {
        request({ repo.getDangerousWarn() },
            { dangerousWarnFlag.tryEmit(it) },
            isShowDialog = false
        )
    }
}
