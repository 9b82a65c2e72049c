/*
 * Suppresses repeated clicks with one shared lastTime and viewId, which all views and callers use
 * together.
 */
package com.zenvetra.driver.common.utils

import android.view.View
import kotlin.math.abs

object DoubleClickUtils {
    private var lastTime: Long = 0
    private var viewId = 0
    private const val intervalTime = 1000 // two click interval
    /**
     * When the view id differs from the last id seen, the click counts as first and lastTime is
     * not updated. For the same id, the result comes from the 1000 ms time check.
     */
    fun isFirstClick(v: View): Boolean {
        if (v.id != viewId) {
            viewId = v.id
            return true
        }
        return isFirstClick
    }

    val isNotFirstClick: Boolean
        get() = !isFirstClick

    fun isNotFirstClick(v: View): Boolean {
        return !isFirstClick(v)
    }

    val isFirstClick: Boolean
        get() {
            val currentTime = System.currentTimeMillis()
            // abs also accepts a clock that moved backward by 1000 ms or more. If lastTime is 5000
            // and now is 5600, the result is false and lastTime stays 5000.
            if (abs(currentTime - lastTime) >= intervalTime) {
                lastTime = currentTime
                return true
            }
            return false
        }
}
