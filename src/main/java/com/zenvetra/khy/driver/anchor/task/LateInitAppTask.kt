/*
 * Asynchronous startup task that logs its start time, then calls a fixed sequence of check
 * functions in order and chooses a final call from the result of check15.
 */
package com.zenvetra.khy.driver.anchor.task

import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.check1
import com.zenvetra.driver.common.utils.check10
import com.zenvetra.driver.common.utils.check13
import com.zenvetra.driver.common.utils.check15
import com.zenvetra.driver.common.utils.check2
import com.zenvetra.driver.common.utils.check3
import com.zenvetra.driver.common.utils.check4
import com.zenvetra.driver.common.utils.check5
import com.zenvetra.driver.common.utils.check6
import com.zenvetra.driver.common.utils.check7

class LateInitAppTask(id: String) : BaseAsyncTask(id) {
    override fun run(name: String) {
        LogcatUtils.d(tag, "$className::time = ${System.currentTimeMillis()}")
        check1()
        check2()
        check3()
        check4()
        check5()
        check6()
        check7()
        check10()
        // Only a result above zero leads to check13. Zero or a negative result calls check6 a
        // second time.
        if (check15() > 0) {
            check13()
        } else {
            check6()
        }
    }
}
