/*
 * Asynchronous startup task that logs its start time. Only in debug builds does it configure XLog,
 * with every level enabled, tag whly, thread info, stack traces five frames deep and bordered
 * output; release builds leave XLog unconfigured by this task.
 */
package com.zenvetra.khy.driver.anchor.task

import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.XLog
import com.zenvetra.driver.common.utils.AppUtils
import com.zenvetra.driver.common.utils.LogcatUtils

class XlogTask(id: String) : BaseAsyncTask(id) {
    override fun run(name: String) {
        LogcatUtils.d(tag, "${className}::time = ${System.currentTimeMillis()}")
        if (AppUtils.isDebug()) {
            // Int.MIN_VALUE: log every level
            XLog.init(LogConfiguration.Builder()
                .logLevel(Int.MIN_VALUE)
                .tag("whly")
                .enableThreadInfo()
                .enableStackTrace(5)
                .enableBorder()
                .build())
        }
    }
}
