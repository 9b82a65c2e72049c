/*
 * Handles messages sent by the local user whose type has no dedicated holder. bindMsgContent does
 * nothing, so only the shared parts set by the base holder appear, and the content must still
 * parse.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO

class RightChatUnknownItemViewHolder(
    itemView: View,
    onActionListener: OnActionListener
) : RightChatBaseItemViewHolder(itemView, onActionListener) {

    override fun bindMsgContent(item: ChatMsgDTO, chatMsgItem: ChatMsgItem, position: Int) {
    }
}
