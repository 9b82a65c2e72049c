/*
 * Lets DiffUtil compare two chat message lists: items match by serialNumber, and a matched item is
 * redrawn when its equals check against the new item fails.
 */
package com.zenvetra.driver.module.im.utils

import androidx.recyclerview.widget.DiffUtil
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO

class ItemDiffCallback(
    private val oldList: List<ChatMsgDTO>,
    private val newList: List<ChatMsgDTO>,
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].serialNumber == newList[newItemPosition].serialNumber
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // 检查内容是否相同（如果内容变化，需要更新）
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size
}
