/*
 * Configures LiveEventBus as an asynchronous task. It logs the current process name and calls
 * check13, check14 and check15. It then initializes the library's AppUtils with the application
 * and sets observers to always active with auto-clear.
 */
package com.zenvetra.khy.driver.anchor.task

import android.system.Os
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.utils.AppUtils
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.ProcessUtils
import com.zenvetra.driver.common.utils.check13
import com.zenvetra.driver.common.utils.check14
import com.zenvetra.driver.common.utils.check15

/**
 * 事件总线框架初始化
 */
class LiveEventBusTask(id: String) : BaseAsyncTask(id) {
    override fun run(name: String) {
        LogcatUtils.d(tag, "$className::time = ${System.currentTimeMillis()}")
        val processName = ProcessUtils.getProcessName(Os.getpid())
        LogcatUtils.d(tag, "$className::processName = $processName")
        check13()
        check14()
        check15()
        // Only the library setup is guarded. An Exception there is logged with the process name
        // and stack trace and does not fail the task, while the checks above sit outside the try.
        try {
            AppUtils.init(BaseApplication.sApp)
            LiveEventBus.config().lifecycleObserverAlwaysActive(true).autoClear(true)
        } catch (e: Exception) {
            val processName = ProcessUtils.getProcessName(Os.getpid())
            LogcatUtils.d(tag, "error $className::processName = $processName")
            e.printStackTrace()
        }
    }
}
