/*
 * Shows an incoming image message by loading the JSON "src" URL, together with the item's local
 * image path, into a center-cropped view and passing taps to the shared action listener.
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
 * 左侧图片样式
 */
class LeftChatImageItemViewHolder(itemView: View, val onActionListener: OnActionListener) :
    LeftChatBaseItemViewHolder(itemView, onActionListener) {
    private val img: ImageView = itemView.findViewById(R.id.img)
    override fun bindMsgContent(item: ChatMsgDTO, chatMsgItem: ChatMsgItem, position: Int) {
        val src = chatMsgItem.jsonObject.optString("src", "")
        GlideUtils.loadImageCenterCropWithCache(img, src, chatMsgItem.localImgPath, 6, null)
        // Passes the tapped ImageView to viewPhoto along with the message, its item and the
        // position.
        img.setOnClickListener {
            onActionListener.viewPhoto(item, chatMsgItem, position, img)
        }
    }
}
