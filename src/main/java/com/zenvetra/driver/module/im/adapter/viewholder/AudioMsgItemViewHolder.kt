/*
 * Shows an audio chat message as a duration label, and uses the right-side bubble for the user's
 * own messages and the left-side bubble for others.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem

class AudioMsgItemViewHolder(itemView: View, val onActionListener: OnActionListener) :
    RecyclerView.ViewHolder(itemView) {
    val tv: TextView = itemView.findViewById(R.id.txt)

    fun bindMsg(msg: ChatMsgItem, isMine: Boolean, pos: Int) {
        tv.run {
            // Adds 0.5 and then truncates, so 3.6 seconds shows as 4. A missing duration shows 0.
            text = "${(msg.jsonObject.optDouble("duration", 0.0) + 0.5).toInt()}秒"
            setBackgroundResource(if (isMine) R.drawable.bg_im_right else R.drawable.bg_im_left)
        }
    }
}
