/*
 * Binds an image message. The JSON src address goes through GlideUtils along with the locally sent
 * image path and a size argument of 6. Taps are forwarded to the listener's viewPhoto with the
 * parsed message, its position and the tapped view.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.khy.module.resource.utils.GlideUtils

class ImgMsgItemViewHolder(itemView: View, val onActionListener: OnActionListener) :
    RecyclerView.ViewHolder(itemView) {
    val img: ImageView = itemView.findViewById(R.id.img)

    fun bindMsg(chatMsgItem: ChatMsgItem, isMine: Boolean, pos: Int) {
        LogcatUtils.d("ImgMsgItemViewHolder bindMsg chatMsgItem=${chatMsgItem} isMine=${isMine}")
        val src = chatMsgItem.jsonObject.optString("src", "")
        GlideUtils.loadImageCenterCropWithCache(
            img, src,
            chatMsgItem.localImgPath, 6, null
        )
        img.setOnClickListener {
            // No database record is passed here, only the parsed message, its position and the
            // image view.
            onActionListener.viewPhoto(null, chatMsgItem, pos, img)
        }
    }
}
