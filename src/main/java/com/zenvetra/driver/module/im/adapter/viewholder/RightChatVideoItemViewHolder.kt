/*
 * Binds the body of a right-side video message by loading its cover image and sending play taps to
 * the shared action listener. The listener receives the stored message, its parsed item, the
 * adapter position and the cover view.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import android.widget.ImageView
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import com.zenvetra.khy.module.resource.utils.GlideUtils

class RightChatVideoItemViewHolder(itemView: View, onActionListener: OnActionListener) :
    RightChatBaseItemViewHolder(itemView, onActionListener) {
    private val ivCover = itemView.findViewById<ImageView>(R.id.iv_cover)
    private val ivPlay = itemView.findViewById<ImageView>(R.id.iv_play)
    override fun bindMsgContent(item: ChatMsgDTO, chatMsgItem: ChatMsgItem, position: Int) {
        // A missing "cover" key gives an empty URL, and the local image path is passed next to it.
        GlideUtils.loadImageCenterCropWithCache(
            ivCover,
            chatMsgItem.jsonObject.optString("cover", ""),
            chatMsgItem.localImgPath,
            6,
            R.mipmap.bg_video_cover
        )
        // The click listener is set again on each bind, so a recycled holder reports the current
        // item and position.
        ivPlay.setOnClickListener {
            onActionListener.playVideo(item, chatMsgItem, position, ivCover)
        }
    }
}
