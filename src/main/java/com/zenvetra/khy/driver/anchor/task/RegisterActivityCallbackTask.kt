/*
 * Registers a new MyActivityLifecycleCallback on the application each time run is called, after
 * logging the start time.
 */
package com.zenvetra.khy.driver.anchor.task

import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.callback.MyActivityLifecycleCallback
import com.zenvetra.driver.common.utils.LogcatUtils

class RegisterActivityCallbackTask(id: String) : BaseAsyncTask(id) {
    override fun run(name: String) {
        LogcatUtils.d(tag, "$className::time = ${System.currentTimeMillis()}")
        BaseApplication.sApp.registerActivityLifecycleCallbacks(MyActivityLifecycleCallback())
    }
}
