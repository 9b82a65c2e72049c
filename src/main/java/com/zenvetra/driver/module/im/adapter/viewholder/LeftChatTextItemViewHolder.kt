/*
 * Shows an incoming plain-text message by writing the JSON "content" field into a single TextView.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO

/**
 * 左侧文本样式
 */
class LeftChatTextItemViewHolder(itemView: View, onActionListener: OnActionListener) :
    LeftChatBaseItemViewHolder(itemView, onActionListener) {
    private val tv: TextView = itemView.findViewById(R.id.txt)
    override fun bindMsgContent(item: ChatMsgDTO, chatMsgItem: ChatMsgItem, position: Int) {
        // A missing key yields an empty string, which still overwrites any text left over from a
        // recycled row.
        tv.text = chatMsgItem.jsonObject.optString("content", "")
    }
}
