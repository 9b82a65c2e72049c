/*
 * Shows a video message as a cover image with a play button and forwards play taps to the action
 * listener. Unlike the right-side holder, it has no stored message to pass, so it sends null in
 * that slot.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.khy.module.resource.utils.GlideUtils

class VideoMsgItemViewHolder(itemView: View, val onActionListener: OnActionListener) :
    RecyclerView.ViewHolder(itemView) {
    val ivCover = itemView.findViewById<ImageView>(R.id.iv_cover)
    val ivPlay = itemView.findViewById<ImageView>(R.id.iv_play)
    fun bindMsg(msg: ChatMsgItem, isRight: Boolean, position: Int) {
        // A missing "cover" key gives an empty URL, and the local image path is passed next to it.
        GlideUtils.loadImageCenterCropWithCache(
            ivCover,
            msg.jsonObject.optString("cover", ""),
            msg.localImgPath,
            6,
            R.mipmap.bg_video_cover
        )
        // The click listener is set on each bind, so a recycled view reports the current message
        // and position.
        ivPlay.setOnClickListener {
            onActionListener.playVideo(null, msg, position, ivCover)
        }
    }
}
