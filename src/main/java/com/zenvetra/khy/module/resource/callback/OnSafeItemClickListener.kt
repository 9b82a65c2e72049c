/*
 * Drops item clicks that come within intervalTime milliseconds of the last accepted one and passes
 * the adapter's items and position on.
 */
package com.zenvetra.khy.module.resource.callback

import android.view.View

import com.chad.library.adapter4.BaseQuickAdapter

import kotlin.math.abs

abstract class OnSafeItemClickListener<T : Any>(private val intervalTime: Int = 500) : BaseQuickAdapter.OnItemClickListener<T> {
    companion object {
        /**
         * One timestamp for every instance of this class, so a tap in any list inside the interval
         * is ignored.
         */
        private var lastTime = 0L//上次点击的时间
    }

    override fun onClick(adapter: BaseQuickAdapter<T, *>, view: View, position: Int) {
        val curClickTime = System.currentTimeMillis()
        // abs also lets a click through after the clock moves back by at least intervalTime.
        if (abs(curClickTime - lastTime) >= intervalTime) {
            lastTime = curClickTime
            val items = adapter.items as MutableList<T>
            onItemClick(items, position)
        }
    }

    abstract fun onItemClick(items: List<T>, position: Int)

}
