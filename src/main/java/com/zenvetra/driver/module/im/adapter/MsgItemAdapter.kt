/*
 * Drives a chat message list, diffing ChatMsgItem lists through the given DiffUtil callback.
 * getItemViewType reads the "type" string of each item's jsonObject and maps it to one of the
 * TYPE_ constants. onCreateViewHolder inflates the layout and holder for that constant, handing
 * every holder the shared onActionListener. onBindViewHolder looks the type up again and casts the
 * holder to match, passing the item, isMine and the position. onViewRecycled cancels Glide loads
 * for image and video holders so reused rows do not show stale pictures.
 */
package com.zenvetra.driver.module.im.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseDifferAdapter
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.viewholder.AudioMsgItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.BusinessCardMsgItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.EmptyMsgItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.FileMsgItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.ImgMsgItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.TxtMsgItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.UnknownMsgItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.VideoMsgItemViewHolder
import com.zenvetra.driver.module.im.data.ChatMsgItem

/**
 *      描述  : 消息适配器
 */
class MsgItemAdapter(
    val isMine: Boolean = false,
    diffCallback: DiffUtil.ItemCallback<ChatMsgItem> = MsgDiffEntityCallback(),
    val onActionListener: OnActionListener,
) : BaseDifferAdapter<ChatMsgItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * onCreateViewHolder and onBindViewHolder each compare against these constants separately, so
     * a new message type must be added to getItemViewType, onCreateViewHolder and onBindViewHolder
     * together, or the cast in bind can fail.
     */
    val TYPE_UNKNOWN = -1
    var TYPE_EMPTY = 0
        private set
    val TYPE_TXT = 1
    val TYPE_IMG = 2
    val TYPE_VIDEO = 3
    val TYPE_FILE = 4
    val TYPE_BUSINESS_CARD = 5 //名片
    val TYPE_AUDIO = 6

    /**
     * The mapping is exact and case-sensitive: "text" gives 1, "img" 2, "video" 3, "file" 4, and
     * both "audio" and "voice" give 6. A missing key yields the null fallback, which matches
     * nothing, so that item gets -1, as does "Text" or any unlisted value.
     */
    override fun getItemViewType(position: Int, list: List<ChatMsgItem>): Int {
        val msg = list[position].jsonObject

        when {
            msg.optString("type", null) == "text" -> {
                return TYPE_TXT
            }
            msg.optString("type", null) == "img" -> {
                return TYPE_IMG
            }
            msg.optString("type", null) == "file" -> {
                return TYPE_FILE
            }
            msg.optString("type", null) == "video" -> {
                return TYPE_VIDEO
            }
            msg.optString("type", null) == "audio"||msg.optString("type", null) == "voice" -> {
                return TYPE_AUDIO
            }
            else -> {
                return TYPE_UNKNOWN
            }
        }

    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The layouts are inflated with attachToRoot false, because RecyclerView attaches the item
        // view itself.
        val layoutInflater = LayoutInflater.from(parent.context)
        if (viewType == TYPE_EMPTY) {
            val view = layoutInflater.inflate(
                R.layout.item_msg_empty_layout,
                parent,
                false
            )
            return EmptyMsgItemViewHolder(view, onActionListener)
        }   else if (viewType == TYPE_TXT) {
            val view = layoutInflater.inflate(
                R.layout.item_msg_txt_layout,
                parent,
                false
            )
            return TxtMsgItemViewHolder(view, onActionListener)
        }else if (viewType == TYPE_IMG) {
            val view = layoutInflater.inflate(
                R.layout.item_msg_img_layout,
                parent,
                false
            )
            return ImgMsgItemViewHolder(view, onActionListener)
        } else if(viewType == TYPE_VIDEO){
            val view = layoutInflater.inflate(
                R.layout.item_msg_video_layout,
                parent,
                false
            )
            return VideoMsgItemViewHolder(view, onActionListener)
        }else if(viewType == TYPE_FILE){
            val view = layoutInflater.inflate(
                R.layout.item_msg_file_layout,
                parent,
                false
            )
            return FileMsgItemViewHolder(view, onActionListener)
        }else if(viewType == TYPE_BUSINESS_CARD){
            val view = layoutInflater.inflate(
                R.layout.item_msg_business_card_layout,
                parent,
                false
            )
            return BusinessCardMsgItemViewHolder(view, onActionListener)
        } else if (viewType == TYPE_AUDIO) {
            val view = layoutInflater.inflate(
                R.layout.item_msg_audio_layout,
                parent,
                false
            )
            return AudioMsgItemViewHolder(view, onActionListener)
        } else {
            val view = layoutInflater.inflate(
                R.layout.item_msg_unknown_layout,
                parent,
                false
            )
            return UnknownMsgItemViewHolder(view, onActionListener)
        }
    }

    /**
     * Clearing the ImageView cancels any pending Glide request for it, so a late load cannot land
     * in a row now bound to another message.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder){
            is ImgMsgItemViewHolder -> {
                holder.img?.let { Glide.with(it.context).clear(it) }
            }
            is VideoMsgItemViewHolder -> {
                holder.ivCover?.let { Glide.with(it.context).clear(it) }
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ChatMsgItem?) {
        // The type is looked up again here; it must be the same value that chose the holder at
        // creation, since each branch below casts the holder to that class.
        val itemViewType = getItemViewType(position)
        if (itemViewType == TYPE_EMPTY) {
            // 空消息无需绑定
        }   else if (itemViewType == TYPE_TXT) {
            // A null item skips binding, so the holder keeps whatever it last showed.
            item?.let {
                (holder as TxtMsgItemViewHolder).bindMsg(
                    it,
                    isMine,
                    position
                )
            }
        }else if (itemViewType == TYPE_IMG) {
            item?.let {
                (holder as ImgMsgItemViewHolder).bindMsg(
                    it,
                    isMine,
                    position
                )
            }
        }else if (itemViewType == TYPE_VIDEO){
            item?.let {
                (holder as VideoMsgItemViewHolder).bindMsg(
                    it,
                    isMine,
                    position
                )
            }
        }else if(itemViewType == TYPE_FILE){
            item?.let {
                (holder as FileMsgItemViewHolder).bindMsg(
                    it,
                    isMine,
                    position
                )
            }
        }else if(itemViewType == TYPE_BUSINESS_CARD){
            item?.let {
                (holder as BusinessCardMsgItemViewHolder).bindMsg(
                    it,
                    isMine,
                    position
                )
            }
        } else if (itemViewType == TYPE_AUDIO) {
            item?.let {
                (holder as AudioMsgItemViewHolder).bindMsg(
                    it,
                    isMine,
                    position
                )
            }
        } else {
            item?.let {
                (holder as UnknownMsgItemViewHolder).bindMsg(
                    it,
                    isMine,
                    position
                )
            }
        }
    }

}
