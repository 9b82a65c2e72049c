/*
 * Shows the driver's basic-info rows, each with an icon, a label, a value, an optional error label
 * and a tap action. updateItem swaps in a new item only when a displayed field differs. convert
 * then draws the row: it puts the value into one of two text views depending on showArrow, and
 * shows the error label only when it is non-null.
 */
package com.zenvetra.driver.module.home.adapter

import android.view.View
import com.chad.library.adapter4.viewholder.DataBindingHolder
import com.zenvetra.driver.common.base.BaseBindingListAdapter
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.databinding.ItemMineBaseInfoBinding

/**
 * 司机个人信息布局, 基本信息
 */
class MineBaseInfoAdapter : BaseBindingListAdapter<MineBaseInfoItem, ItemMineBaseInfoBinding>(R.layout.item_mine_base_info) {

    /**
     * 更新某条
     */
    fun updateItem(position: Int, item: MineBaseInfoItem) {
        // The position must already be a valid index. Unlike the assistant adapter, nothing checks
        // the range here, so an out-of-range position throws.
        val oldItem = items[position]
        // All displayed fields are compared; an item equal in them is not stored. The action is
        // not compared, as a new lambda never equals the old one.
        if (oldItem.iconId != item.iconId ||
            oldItem.key != item.key ||
            oldItem.value != item.value ||
            oldItem.showArrow != item.showArrow ||
            oldItem.errorLabel != item.errorLabel) {
            set(position, item)
        }
    }

    override fun convert(holder: DataBindingHolder<ItemMineBaseInfoBinding>, item: MineBaseInfoItem) {
        val binding = holder.binding
        binding.rootLayout.setOnClickListener { item.action.invoke() }
        binding.iconView.setImageResource(item.iconId)
        binding.keyView.text = item.key
        // Exactly one of the two value views is visible in each row. Both visibilities are set in
        // each branch because a reused row may still hold the other state.
        if (item.showArrow) {
            binding.normalValueView.text = item.value
            binding.normalValueView.visibility = View.VISIBLE
            binding.boldValueView.visibility = View.GONE
        } else {
            binding.boldValueView.text = item.value
            binding.normalValueView.visibility = View.GONE
            binding.boldValueView.visibility = View.VISIBLE
        }
        if (item.errorLabel == null) {
            binding.errorLabelView.visibility = View.GONE
        } else {
            binding.errorLabelView.visibility = View.VISIBLE
            binding.errorLabelView.text = item.errorLabel
        }
    }
}
