/*
 * Binds a voice message sent by the local user. On top of the shared sender-side row that the base
 * holder sets up, it shows the rounded duration in seconds and puts the voice widget into the
 * state that matches the message's media status. Taps on either the widget or the row around it go
 * to the action listener's audio playback.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvetra.driver.module.im.R.id
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import com.zenvetra.driver.module.im.widget.VoiceStatusView

class RightChatAudioItemViewHolder(
    itemView: View, onActionListener: OnActionListener
) : RightChatBaseItemViewHolder(itemView, onActionListener) {

    private val ll = itemView.findViewById<LinearLayout>(id.ll_audio)
    private val ivAudio = itemView.findViewById<VoiceStatusView>(id.iv_audio)
    private val tv = itemView.findViewById<TextView>(id.txt)

    override fun bindMsgContent(item: ChatMsgDTO, chatMsgItem: ChatMsgItem, position: Int) {
        // A missing duration becomes 0.0, so the label reads 0 seconds.
        val duration = chatMsgItem.jsonObject.optDouble("duration", 0.0)
        // Adding 0.5 before toInt rounds halves up: 3.4 gives 3 and 3.5 gives 4.
        tv.text = "${(duration + 0.5).toInt()}秒"

        ivAudio.showDefaultState()
        ivAudio.setOnVoiceStateChangeListener(object : VoiceStatusView.OnVoiceStateChangeListener {
            override fun onLoadingStart() {
            }

            override fun onLoadingComplete() {

            }

            override fun onPlayingStart() {
            }

            override fun onPlayingEnd() {

            }

            override fun onStateChanged(newState: Int, oldState: Int) {
                "onStateChanged newState=$newState oldState=$oldState"
            }

            override fun onError() {
            }
        })
        val mediaStatus = item.mediaStatus
        // Status 1 shows loading, 2 shows playing and 3 shows the error look; any other value,
        // including 0, falls back to the idle look.
        if (mediaStatus == 1) {
            ivAudio.startLoading()
        } else if (mediaStatus == 2) {
            ivAudio.startPlaying()
        } else if (mediaStatus == 3) {
            ivAudio.showError()
        } else {
            ivAudio.showDefaultState()
        }
        val clickListener = View.OnClickListener {
            // The icon and the row share this listener, and it forwards a tap only while the voice
            // widget reports itself clickable.
            if (ivAudio.isClickable) {
                onActionListener.playAudio(item, chatMsgItem, position, ivAudio)
            }
        }
        ivAudio.setOnClickListener(clickListener)
        ll.setOnClickListener(clickListener)
    }
}
