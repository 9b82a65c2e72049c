package com.zenvetra.driver.common.base

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

abstract class BaseViewListAdapter<T : Any>(@LayoutRes val layoutId: Int) :
    BaseQuickAdapter<T, QuickViewHolder>() {

    init {
        // The screens set a state view (setStateViewLayout) for an empty list; BRVAH shows it only when enabled.
        isStateViewEnable = true
    }

    abstract fun convert(holder: QuickViewHolder, item: T)

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: T?) {
        // Null items are skipped; convert is never called with null.
        item?.let { convert(holder, it) }
    }

    /**
     * One layout for all view types.
     */
    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int
    ) = QuickViewHolder(layoutId, parent)

}
