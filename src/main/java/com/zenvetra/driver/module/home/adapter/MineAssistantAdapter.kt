/*
 * Shows the driver-profile assistant entries as rows with an icon, a name, a red dot and a message
 * count, and runs the item's action when a row is tapped. showDot and showMsgNum change the dot
 * and msgNum fields of the stored item in place, then ask for that position to be redrawn. convert
 * then reads the new values back into the row's views. Both methods ignore positions outside the
 * list.
 */
package com.zenvetra.driver.module.home.adapter

import android.view.View
import com.chad.library.adapter4.viewholder.DataBindingHolder
import com.zenvetra.driver.common.base.BaseBindingListAdapter
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.databinding.ItemMineAssistantBinding

/**
 * 司机个人信息布局, 辅助功能adapter
 */
class MineAssistantAdapter : BaseBindingListAdapter<MineAssistantItem, ItemMineAssistantBinding>(R.layout.item_mine_assistant) {

    /**
     * 显示或隐藏红点
     */
    fun showDot(position: Int, dot: Boolean) {
        try {
            if (position >= 0 && items.size > position) {
                items[position].dot = dot
                notifyItemChanged(position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示消息数量
     * @param msgNum 大于0时显示，否则隐藏
     */
    fun showMsgNum(position: Int, msgNum: Int = 0) {
        try {
            // Unlike showDot, no redraw is requested when the count is unchanged, so repeated
            // calls with the same number cost nothing.
            if (position >= 0 && items.size > position && items[position].msgNum != msgNum) {
                items[position].msgNum = msgNum
                notifyItemChanged(position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun convert(holder: DataBindingHolder<ItemMineAssistantBinding>, item: MineAssistantItem) {
        val binding = holder.binding
        binding.iconView.setImageResource(item.iconId)
        binding.nameView.text = item.name
        binding.dotView.visibility = if (item.dot) View.VISIBLE else View.GONE
        binding.msgNumView.visibility = if (item.msgNum > 0) View.VISIBLE else View.GONE
        // Counts above 99 are capped in the text: for example, 150 shows "99+" and 5 shows "5".
        // The text is set even when the view is hidden.
        binding.msgNumView.text = if (item.msgNum > 99) "99+" else item.msgNum.toString()
        binding.rootLayout.setOnClickListener { item.action.invoke() }
    }
}
