/*
 * Base for BRVAH list adapters whose rows use data binding: each view holder inflates the single
 * layoutId through DataBindingHolder, and every non-null item is passed to the subclass's convert
 * for binding.
 */
package com.zenvetra.driver.common.base

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.DataBindingHolder

abstract class BaseBindingListAdapter<T : Any, DB : ViewDataBinding>(@LayoutRes val layoutId: Int) :
    BaseQuickAdapter<T, DataBindingHolder<DB>>() {

    init {
        // The screens set a state view (setStateViewLayout) for an empty list; BRVAH shows it only when enabled.
        isStateViewEnable = true
    }

    abstract fun convert(holder: DataBindingHolder<DB>, item: T)

    override fun onBindViewHolder(holder: DataBindingHolder<DB>, position: Int, item: T?) {
        // A null item is skipped, so that row keeps whatever it was last bound to.
        item?.let { convert(holder, it) }
    }

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int
    ) = DataBindingHolder<DB>(layoutId, parent)

}
