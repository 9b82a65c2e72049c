/*
 * Binds a received audio message. It shows the rounded duration and syncs the speaker icon's frame
 * animation with the record's media status. Taps on the audio row go to the listener's playAudio
 * along with the icon view.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO

class LeftChatAudioItemViewHolder(itemView: View, val onActionListener: OnActionListener) :
    LeftChatBaseItemViewHolder(
        itemView, onActionListener
    ) {
    private val ll: LinearLayout = itemView.findViewById(R.id.ll_audio)
    private val ivAudio: ImageView = itemView.findViewById(R.id.iv_audio)
    private val tv: TextView = itemView.findViewById(R.id.txt)

    override fun bindMsgContent(item: ChatMsgDTO, chatMsgItem: ChatMsgItem, pos: Int) {
        tv.run {
            // Adds 0.5 and then truncates, so 2.5 seconds shows as 3.
            text = "${(chatMsgItem.jsonObject.optDouble("duration", 0.0) + 0.5).toInt()}秒"
        }
        val chatLeftVoiceAnim =
            AnimationUtils.loadAnimation(itemView.context, R.drawable.audio_play_animation)
        // The icon's background must be an AnimationDrawable, or this cast throws.
        val ani = ivAudio.background as AnimationDrawable
        // Stopping first clears an animation still running from the message this recycled holder
        // showed before.
        if (ani.isRunning) {
            ani.stop()
        }
        // Only status 2 starts the animation; 0, 1 and any other value leave it stopped.
        if (item.mediaStatus == 1) {
            // 状态为 1 时保持动画停止
        } else if (item.mediaStatus == 2) {
            if (!ani.isRunning) {
                ani.start()
            }
        } else if (item.mediaStatus == 0) {
            if (ani.isRunning) {
                ani.stop()
            }
        }
        ll.setOnClickListener {
            onActionListener.playAudio(item, chatMsgItem, pos, ivAudio)
        }
    }
}
