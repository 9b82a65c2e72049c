/*
 * Shows an incoming video message as a cover image with a play button; button taps go to the
 * listener's playVideo together with the cover view.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import android.widget.ImageView
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import com.zenvetra.khy.module.resource.utils.GlideUtils

/**
 * 左侧视频
 */
class LeftChatVideoItemViewHolder(itemView: View, val onActionListener: OnActionListener) :
    LeftChatBaseItemViewHolder(itemView, onActionListener) {
    private val ivCover: ImageView = itemView.findViewById(R.id.iv_cover)
    private val ivPlay: ImageView = itemView.findViewById(R.id.iv_play)
    override fun bindMsgContent(item: ChatMsgDTO, chatMsgItem: ChatMsgItem, position: Int) {
        val cover = chatMsgItem.jsonObject.optString("cover", "")
        // Unlike the image holder, this passes a bundled video-cover resource as the last argument
        // instead of null.
        GlideUtils.loadImageCenterCropWithCache(
            ivCover,
            cover,
            chatMsgItem.localImgPath,
            6,
            R.mipmap.bg_video_cover
        )
        ivPlay.setOnClickListener {
            onActionListener.playVideo(item, chatMsgItem, position, ivCover)
        }
    }
}
