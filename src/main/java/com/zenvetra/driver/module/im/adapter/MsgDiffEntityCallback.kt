package com.zenvetra.driver.module.im.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zenvetra.driver.module.im.data.ChatMsgItem

/**
 * Diff of the sub-messages in one chat row: identity is the key, contents use ChatMsgItem.equals
 * (JSON parts compared by reference).
 */
class MsgDiffEntityCallback : DiffUtil.ItemCallback<ChatMsgItem>() {

    override fun areItemsTheSame(oldItem: ChatMsgItem, newItem: ChatMsgItem): Boolean {
        return oldItem.key == newItem.key
    }

    override fun areContentsTheSame(oldItem: ChatMsgItem, newItem: ChatMsgItem): Boolean {
        return oldItem == newItem
    }
}
