/*
 * Binds an image message sent by the local user. It loads the image's src into a center-cropped
 * view, passes the local image path to the loader as well, and reports taps to the action
 * listener's viewPhoto together with the image view.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import android.widget.ImageView
import com.zenvetra.driver.module.im.R.id
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import com.zenvetra.khy.module.resource.utils.GlideUtils

class RightChatImageItemViewHolder(
    itemView: View,
    onActionListener: OnActionListener
) : RightChatBaseItemViewHolder(itemView, onActionListener) {

    private val img = itemView.findViewById<ImageView>(id.img)

    override fun bindMsgContent(item: ChatMsgDTO, chatMsgItem: ChatMsgItem, position: Int) {
        // A missing src is passed to the loader as an empty string.
        val src = chatMsgItem.jsonObject.optString("src", "")
        GlideUtils.loadImageCenterCropWithCache(
            img,
            src,
            chatMsgItem.localImgPath,
            6,
            null
        )
        img.setOnClickListener { onActionListener.viewPhoto(item, chatMsgItem, position, img) }
    }
}
