/*
 * Asynchronous startup task whose run only logs its start time.
 */
package com.zenvetra.khy.driver.anchor.task

import com.zenvetra.driver.common.utils.LogcatUtils

class InitAppTask(id: String) : BaseAsyncTask(id) {
    override fun run(name: String) {
        LogcatUtils.d(tag, "$className::time = ${System.currentTimeMillis()}")
    }
}
