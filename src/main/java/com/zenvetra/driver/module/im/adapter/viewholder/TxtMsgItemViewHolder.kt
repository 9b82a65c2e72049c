/*
 * Shows a plain text message in one bubble, choosing the right or left bubble drawable from the
 * isRight flag.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem

class TxtMsgItemViewHolder(itemView: View, val onActionListener: OnActionListener) :
    RecyclerView.ViewHolder(itemView) {
    val tv = itemView.findViewById<TextView>(R.id.txt)
    fun bindMsg(msg: ChatMsgItem, isRight: Boolean, position: Int) {
        // A message without "content" shows empty text instead of throwing, because optString
        // falls back to "".
        tv.text = msg.jsonObject.optString("content", "")
        tv.setBackgroundResource(if (isRight) R.drawable.bg_im_right else R.drawable.bg_im_left)
    }
}
