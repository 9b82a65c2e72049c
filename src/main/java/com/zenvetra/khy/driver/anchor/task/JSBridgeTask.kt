/*
 * Asynchronous startup task that logs its start time, then calls check5 and then check6.
 */
package com.zenvetra.khy.driver.anchor.task

import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.check5
import com.zenvetra.driver.common.utils.check6

class JSBridgeTask(id: String) : BaseAsyncTask(id) {
    override fun run(name: String) {
        LogcatUtils.d(tag, "$className::time = ${System.currentTimeMillis()}")
        check5()
        check6()
    }
}
