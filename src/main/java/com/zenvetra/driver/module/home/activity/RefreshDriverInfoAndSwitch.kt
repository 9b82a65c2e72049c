/*
 * After the view model refreshes driver info, switchToBoss runs on the main dispatcher with the
 * callback's value.
 */
package com.zenvetra.driver.module.home.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 刷新用户信息，然后切换到老板端
 */
internal fun MainActivity.refreshDriverInfoAndSwitch() {
    mViewModel.refreshDriverInfo(true) {
        scope.launch(Dispatchers.Main) {
            switchToBoss(it)
        }
    }
}
