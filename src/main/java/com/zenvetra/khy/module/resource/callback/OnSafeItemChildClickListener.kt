/*
 * Drops item child clicks that come within intervalTime milliseconds of the last accepted one,
 * then passes view id, items and position on.
 */
package com.zenvetra.khy.module.resource.callback

import android.view.View

import com.chad.library.adapter4.BaseQuickAdapter

import kotlin.math.abs

abstract class OnSafeItemChildClickListener<T : Any>(private val intervalTime: Int = 500) : BaseQuickAdapter.OnItemChildClickListener<T> {
    companion object {
        /**
         * Kept in the companion, so all instances share it: with 500 ms, clicks at 1000 and 1300
         * give one call, and 1500 gives another.
         */
        private var lastTime = 0L//上次点击的时间
    }

    override fun onItemClick(adapter: BaseQuickAdapter<T, *>, view: View, position: Int) {
        val curClickTime = System.currentTimeMillis()
        if (abs(curClickTime - lastTime) >= intervalTime) {
            lastTime = curClickTime
            val viewId = view.id
            val items = adapter.items as MutableList<T>
            onItemChildClick(viewId, items, position)
        }
    }

    abstract fun onItemChildClick(viewId: Int, items: List<T>, position: Int)

}
