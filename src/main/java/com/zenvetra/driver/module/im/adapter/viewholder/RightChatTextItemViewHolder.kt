/*
 * Binds a text message sent by the local user, showing the content field of its first JSON object,
 * or an empty string when that field is missing.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.zenvetra.driver.module.im.R.id
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO

class RightChatTextItemViewHolder(
    itemView: View, onActionListener: OnActionListener
) : RightChatBaseItemViewHolder(itemView, onActionListener) {

    private val tv = itemView.findViewById<TextView>(id.txt)

    override fun bindMsgContent(item: ChatMsgDTO, chatMsgItem: ChatMsgItem, position: Int) {
        tv.text = chatMsgItem.jsonObject.optString("content", "")
    }
}
