/*
 * Drops clicks that come within intervalTime ms of the last accepted click. lastTime is in the
 * companion, so the window is shared across all instances.
 */
package com.zenvetra.driver.common.callback

import android.view.View
import com.zenvetra.driver.common.utils.check6
import kotlin.math.abs

abstract class OnSafeClickListener(private val intervalTime: Int = 500) : View.OnClickListener {

    companion object {
        var lastTime: Long = 0L
    }

    override fun onClick(v: View) {
        check6()

        val nowTime = System.currentTimeMillis()
        // For example, with interval 500, last 1000 and now 1300, the gap is 300, so the click is
        // dropped.
        if (abs((nowTime - lastTime)) >= intervalTime) {
            lastTime = nowTime
            singleClick(v.id)
        }
    }

    abstract fun singleClick(viewId: Int = -1)
}
