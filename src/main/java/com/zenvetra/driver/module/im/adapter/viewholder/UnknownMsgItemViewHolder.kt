/*
 * Shows a message of any type that has no dedicated holder by printing its raw JSON in a bubble
 * styled by side.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem

class UnknownMsgItemViewHolder(itemView: View, val onActionListener: OnActionListener) :
    RecyclerView.ViewHolder(itemView) {
    val tv = itemView.findViewById<TextView>(R.id.txt)
    fun bindMsg(msg: ChatMsgItem, isRight: Boolean, position: Int) {
        // toString(2) pretty-prints with a two-space indent, so every field of the payload shows
        // on its own line.
        tv.text = msg.jsonObject.toString(2)
        tv.setBackgroundResource(if (isRight) R.drawable.bg_im_right else R.drawable.bg_im_left)
    }
}
