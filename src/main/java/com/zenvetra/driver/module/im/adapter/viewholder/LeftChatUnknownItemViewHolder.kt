/*
 * Holds incoming messages of unrecognized type. Its content bind does nothing, so only what the
 * base class binds appears in the row.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO

/**
 * 左侧未知消息，暂时没有展示
 */
class LeftChatUnknownItemViewHolder(itemView: View, onActionListener: OnActionListener) :
    LeftChatBaseItemViewHolder(itemView, onActionListener) {
    override fun bindMsgContent(item: ChatMsgDTO, chatMsgItem: ChatMsgItem, position: Int) {
    }
}
