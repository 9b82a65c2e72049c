/*
 * Shows a chat conversation in a RecyclerView, giving each ChatMsgDTO one of several row layouts.
 * getItemViewType parses the message's JSON content and compares receiver and sender with the
 * current IM contact to choose a received (left) side, a sent (right) side or "other", and then a
 * content kind. onCreateViewHolder inflates the holder for that type, and the three-argument
 * onBindViewHolder casts to that holder, calls bindData and reports unread P2P messages through
 * OnActionListener. The three-parameter submitList replaces the list either with a background
 * DiffUtil pass whose notifications are posted to the main thread, or with the base adapter's own
 * submitList on the main thread.
 */
package com.zenvetra.driver.module.im.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.viewholder.BaseItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.EmptyChatItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.LeftChatAudioItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.LeftChatBusinessCardItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.LeftChatFileItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.LeftChatImageItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.LeftChatMultiItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.LeftChatTextItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.LeftChatUnknownItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.LeftChatVideoItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.OtherChatItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.RightChatAudioItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.RightChatBusinessCardItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.RightChatFileItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.RightChatImageItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.RightChatMultiItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.RightChatTextItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.RightChatUnknownItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.RightChatVideoItemViewHolder
import com.zenvetra.driver.module.im.adapter.viewholder.SystemChatItemViewHolder
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray

//负责绘制混合布局的分组item列表
class MixedChatItemAdapter(val onActionListener: OnActionListener)
    : BaseQuickAdapter<ChatMsgDTO, BaseItemViewHolder>(ArrayList()) {

    /**
     * View type 0 maps to EmptyChatItemViewHolder in both onCreateViewHolder and onBindViewHolder.
     */
    var TYPE_EMPTY = 0
        private set
    /**
     * Returned when the current contact is neither receiver nor sender. No branch tests for -1, so
     * it falls through to OtherChatItemViewHolder.
     */
    val TYPE_OTHER = -1

    /**
     * Received single-part kinds take consecutive values in declaration order: text 11, image 12,
     * video 13, file 14, business card 15, audio 16.
     */
    val TYPE_LEFT_TEXT = 11
    val TYPE_LEFT_IMAGE = TYPE_LEFT_TEXT + 1
    val TYPE_LEFT_VIDEO = TYPE_LEFT_IMAGE + 1
    val TYPE_LEFT_FILE = TYPE_LEFT_VIDEO + 1
    val TYPE_LEFT_BUSSINESS_CARD = TYPE_LEFT_FILE + 1
    val TYPE_LEFT_AUDIO = TYPE_LEFT_BUSSINESS_CARD + 1
    val TYPE_LEFT_MULTI = 199
    /**
     * Works out to 11 + 89 = 100. It is used for a received single-part message whose "type"
     * matches none of the known strings.
     */
    val TYPE_LEFT_UNKNOWN = TYPE_LEFT_TEXT + 89

    /**
     * Sent kinds mirror the received ones ten higher: text 21, image 22, video 23, file 24,
     * business card 25, audio 26.
     */
    val TYPE_RIGHT_TEXT = 21
    val TYPE_RIGHT_IMAGE = TYPE_RIGHT_TEXT + 1
    val TYPE_RIGHT_VIDEO = TYPE_RIGHT_IMAGE + 1
    val TYPE_RIGHT_FILE = TYPE_RIGHT_VIDEO + 1
    val TYPE_RIGHT_BUSSINESS_CARD = TYPE_RIGHT_FILE + 1
    val TYPE_RIGHT_AUDIO = TYPE_RIGHT_BUSSINESS_CARD + 1
    /**
     * Works out to 199 + 100 = 299, the type for a sent message with more than one content part.
     */
    val TYPE_RIGHT_MULTI = TYPE_LEFT_MULTI + 100
    val TYPE_RIGHT_UNKNOWN = 200

    val TYPE_SYSTEM = TYPE_LEFT_TEXT + 89

    /**
     * Every holder created for TYPE_LEFT_MULTI or TYPE_RIGHT_MULTI receives this same pool
     * instance.
     */
    val mRecycledViewPool = RecyclerView.RecycledViewPool()
    val TAG = "MixedChatItemAdapter"

    /**
     * Like the other list-mutation overrides in this class, this only writes a debug log line and
     * then delegates unchanged to BaseQuickAdapter.
     */
    override fun addAll(collection: Collection<ChatMsgDTO>) {
        LogcatUtils.d("$TAG addAll collection.size=${collection.size}")
        super.addAll(collection)
    }

    /**
     * Decides the row type from two things: which side of the message the current IM contact is
     * on, and how many content parts there are and what "type" the first part has. For example, a
     * message received by the current contact with content [{"type":"img"}] gives 12, and one sent
     * by it with two parts gives 299.
     */
    override fun getItemViewType(position: Int, list: List<ChatMsgDTO>): Int {
        val dto = list.get(position)
        // Expects content to be JSON array text. A non-array string makes the JSONArray
        // constructor throw. An empty array reaches getJSONObject(0) below, which throws as well.
        val contentArray = JSONArray(dto.content)
        //接收人id等于当前是账号为左边否则为右边
        return if (dto.receiverContactId == BaseApplication.sApp.gIMClient?.config?.contactId) {
            // Any message with two or more parts gets the multi-part row, whatever the kinds of
            // its parts.
            if (contentArray.length() > 1) {
                TYPE_LEFT_MULTI
            } else {
                val contentJson = contentArray.getJSONObject(0)
                // optString with a null fallback returns null when "type" is absent. Null matches
                // no string here, so such a message ends up as TYPE_LEFT_UNKNOWN.
                if (contentJson.optString("type", null) == "text") {
                    TYPE_LEFT_TEXT
                } else if (contentJson.optString("type", null) == "img") {
                    TYPE_LEFT_IMAGE
                } else if (contentJson.optString("type", null) == "file") {
                    TYPE_LEFT_FILE
                } else if (contentJson.optString("type", null) == "video") {
                    TYPE_LEFT_VIDEO
                } else if (contentJson.optString("type", null) == "bussiness-card") {
                    TYPE_LEFT_BUSSINESS_CARD
                } else if (contentJson.optString("type", null) == "audio" ||
                    contentJson.optString("type", null) == "voice") {
                    TYPE_LEFT_AUDIO
                } else {
                    TYPE_LEFT_UNKNOWN
                }
            }
        } else if (dto.senderContactId == BaseApplication.sApp.gIMClient?.config?.contactId) {
            if (contentArray.length() > 1) {
                TYPE_RIGHT_MULTI
            } else {
                val contentJson = contentArray.getJSONObject(0)
                if (contentJson.optString("type", null) == "text") {
                    TYPE_RIGHT_TEXT
                } else if (contentJson.optString("type", null) == "img") {
                    TYPE_RIGHT_IMAGE
                } else if (contentJson.optString("type", null) == "file") {
                    TYPE_RIGHT_FILE
                } else if (contentJson.optString("type", null) == "video") {
                    TYPE_RIGHT_VIDEO
                } else if (contentJson.optString("type", null) == "bussiness-card") {
                    TYPE_RIGHT_BUSSINESS_CARD
                } else if (contentJson.optString("type", null) == "audio" ||
                    contentJson.optString("type", null) == "voice") {
                    TYPE_RIGHT_AUDIO
                } else {
                    TYPE_RIGHT_UNKNOWN
                }
            }
        } else {
            //其他类型消息
            TYPE_OTHER
        }
    }

    override fun move(fromPosition: Int, toPosition: Int) {
        LogcatUtils.d("$TAG move fromPosition=$fromPosition toPosition=$toPosition")
        super.move(fromPosition, toPosition)
    }

    override fun removeAt(position: Int) {
        LogcatUtils.d("$TAG removeAt position=$position")
        super.removeAt(position)
    }

    override fun removeAtRange(range: IntRange) {
        LogcatUtils.d("$TAG removeAtRange range=$range")
        super.removeAtRange(range)
    }

    /**
     * Replaces the adapter's list with newList. With useDiff, only changed ranges are notified;
     * without it, the whole list is handed to the base submitList. Both paths return immediately
     * and finish later inside coroutineScope.
     */
    fun submitList(newList: List<ChatMsgDTO>, useDiff: Boolean, coroutineScope: CoroutineScope) {
        if (useDiff) {
            // The diff is computed on Dispatchers.Default so that comparing long histories does
            // not block the main thread.
            coroutineScope.launch(Dispatchers.Default) {
                // Move detection is turned off with the false argument below, so DiffUtil reports
                // reordered items as removals and insertions, not as moves.
                val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                    override fun areContentsTheSame(
                        oldItemPosition: Int,
                        newItemPosition: Int
                    ): Boolean {
                        // Contents compare with ChatMsgDTO equality. When this is false for a pair
                        // of items that are the same, DiffUtil emits onChanged for that position.
                        return items[oldItemPosition] == newList.get(newItemPosition)
                    }

                    override fun areItemsTheSame(
                        oldItemPosition: Int,
                        newItemPosition: Int
                    ): Boolean {
                        // Two entries count as the same message when their serialNumber values are
                        // equal, even if other fields differ.
                        return items[oldItemPosition].serialNumber == newList.get(newItemPosition).serialNumber
                    }

                    override fun getNewListSize(): Int {
                        return newList.size
                    }

                    // Read while items still holds the old list, which is why items is replaced
                    // only after calculateDiff returns.
                    override fun getOldListSize() = items.size
                }, false)
                // The new list is installed before the update callbacks run, so each notification
                // posted to the main thread refers to positions in newList.
                items = newList
                //通知观察者
                result.dispatchUpdatesTo(object : ListUpdateCallback {
                    // No getChangePayload is overridden, so the payload that arrives here is null
                    // and the row rebinds in full.
                    override fun onChanged(position: Int, count: Int, payload: Any?) {
                        // Each DiffUtil callback launches its own main-thread coroutine, which
                        // queues the notifications in the order DiffUtil reports them.
                        coroutineScope.launch(Dispatchers.Main) {
                            notifyItemRangeChanged(position, count, payload)
                        }
                    }

                    override fun onInserted(position: Int, count: Int) {
                        coroutineScope.launch(Dispatchers.Main) {
                            notifyItemRangeInserted(position, count)
                        }
                    }


                    // With move detection off, DiffUtil does not call this.
                    override fun onMoved(fromPosition: Int, toPosition: Int) {
                        coroutineScope.launch(Dispatchers.Main) {
                            notifyItemMoved(fromPosition, toPosition)
                        }
                    }

                    override fun onRemoved(position: Int, count: Int) {
                        coroutineScope.launch(Dispatchers.Main) {
                            notifyItemRangeRemoved(position, count)
                        }
                    }
                })
            }
        } else {
            // Without diffing, the single-argument submitList override below runs on the main
            // thread.
            coroutineScope.launch(Dispatchers.Main) {
                submitList(newList)
            }
        }
    }

    override fun swap(fromPosition: Int, toPosition: Int) {
        LogcatUtils.d("$TAG swap fromPosition=$fromPosition toPosition=$toPosition")
        super.swap(fromPosition, toPosition)
    }

    /**
     * Runs the base payload-aware bind first and then logs how many payloads arrived.
     */
    override fun onBindViewHolder(
        holder: BaseItemViewHolder,
        position: Int,
        item: ChatMsgDTO?,
        payloads: List<Any>
    ) {
        super.onBindViewHolder(holder, position, item, payloads)
        LogcatUtils.d("onBindViewHolder payloads.size = ${payloads.size}")
    }

    /**
     * Maps each view type from getItemViewType to its holder class and layout. Layouts are
     * inflated with attachToRoot set to false because RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): BaseItemViewHolder {
        return if (viewType == TYPE_LEFT_TEXT) {
            LeftChatTextItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_left_text_layout, parent, false),
                onActionListener
            )
        } else if (viewType == TYPE_LEFT_IMAGE) {
            LeftChatImageItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_left_image_layout, parent, false),
                onActionListener
            )
        } else if (viewType == TYPE_LEFT_VIDEO) {
            LeftChatVideoItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_left_video_layout, parent, false),
                onActionListener
            )
        } else if (viewType == TYPE_LEFT_FILE) {
            LeftChatFileItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_left_file_layout, parent, false),
                onActionListener
            )
        } else if (viewType == TYPE_LEFT_MULTI) {
            // The multi-part holders on both sides take the shared mRecycledViewPool in addition
            // to the listener.
            LeftChatMultiItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_left_layout, parent, false),
                mRecycledViewPool,
                onActionListener
            )
        } else if (viewType == TYPE_LEFT_BUSSINESS_CARD) {
            LeftChatBusinessCardItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_left_business_card_layout, parent, false),
                onActionListener
            )
        } else if (viewType == TYPE_LEFT_AUDIO) {
            LeftChatAudioItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_left_audio_layout, parent, false),
                onActionListener
            )
        } else if (viewType == TYPE_LEFT_UNKNOWN) {
            LeftChatUnknownItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_left_unknown_layout, parent, false),
                onActionListener
            )
        } else if (viewType == TYPE_RIGHT_TEXT) {
            RightChatTextItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_right_text_layout, parent, false),
                onActionListener
            )
        } else if (viewType == TYPE_RIGHT_IMAGE) {
            RightChatImageItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_right_image_layout, parent, false),
                onActionListener
            )
        } else if (viewType == TYPE_RIGHT_VIDEO) {
            RightChatVideoItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_right_video_layout, parent, false),
                onActionListener
            )
        } else if (viewType == TYPE_RIGHT_FILE) {
            RightChatFileItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_right_file_layout, parent, false),
                onActionListener
            )
        } else if (viewType == TYPE_RIGHT_MULTI) {
            RightChatMultiItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_right_layout, parent, false),
                mRecycledViewPool,
                onActionListener
            )
        } else if (viewType == TYPE_RIGHT_BUSSINESS_CARD) {
            RightChatBusinessCardItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(
                        R.layout.item_chat_right_business_card_layout,
                        parent,
                        false
                    ),
                onActionListener
            )
        } else if (viewType == TYPE_RIGHT_AUDIO) {
            RightChatAudioItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_right_audio_layout, parent, false),
                onActionListener
            )
        } else if (viewType == TYPE_RIGHT_UNKNOWN) {
            RightChatUnknownItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_right_unknown_layout, parent, false),
                onActionListener
            )
        } else if (viewType == TYPE_SYSTEM) {
            SystemChatItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_system_layout, parent, false),
                onActionListener
            )
        } else if (viewType == TYPE_EMPTY) {
            EmptyChatItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_empty_layout, parent, false),
                onActionListener
            )
        } else {
            // Catches TYPE_OTHER (-1) and any other value not matched above.
            OtherChatItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_other_layout, parent, false),
                onActionListener
            )
        }
    }

    override fun remove(data: ChatMsgDTO) {
        LogcatUtils.d("$TAG remove data=$data")
        super.remove(data)
    }

    override fun set(position: Int, data: ChatMsgDTO) {
        LogcatUtils.d("$TAG set position=$position data=$data")
        super.set(position, data)
    }

    override fun add(position: Int, data: ChatMsgDTO) {
        LogcatUtils.d("$TAG add position=$position data=$data")
        super.add(position, data)
    }

    override fun addAll(position: Int, collection: Collection<ChatMsgDTO>) {
        LogcatUtils.d("$TAG addAll position=$position collection.size=${collection.size}")
        super.addAll(position, collection)
    }

    /**
     * This is the overload reached from the non-diff path of the three-parameter submitList. A
     * null list is logged as size 0.
     */
    override fun submitList(list: List<ChatMsgDTO>?) {
        LogcatUtils.d("$TAG submitList list.size = ${list?.size ?: 0}")
        super.submitList(list)
    }

    override fun add(data: ChatMsgDTO) {
        LogcatUtils.d("$TAG add data=$data")
        super.add(data)
    }

    /**
     * Binds a row by recomputing its view type and casting the holder to the class that
     * onCreateViewHolder creates for that type. The two if-chains must keep the same
     * type-to-holder mapping, or the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: BaseItemViewHolder, position: Int, item: ChatMsgDTO?) {
        // The view type is computed again from the current list, which parses the message JSON
        // again for this bind.
        val viewType = getItemViewType(position)
        if (viewType == TYPE_LEFT_TEXT) {
            (holder as LeftChatTextItemViewHolder).bindData(item, position)
        } else if (viewType == TYPE_LEFT_IMAGE) {
            (holder as LeftChatImageItemViewHolder).bindData(item, position)
        } else if (viewType == TYPE_LEFT_VIDEO) {
            (holder as LeftChatVideoItemViewHolder).bindData(item, position)
        } else if (viewType == TYPE_LEFT_FILE) {
            (holder as LeftChatFileItemViewHolder).bindData(item, position)
        } else if (viewType == TYPE_LEFT_MULTI) {
            (holder as LeftChatMultiItemViewHolder).bindData(item, position)
        } else if (viewType == TYPE_LEFT_BUSSINESS_CARD) {
            (holder as LeftChatBusinessCardItemViewHolder).bindData(item, position)
        } else if (viewType == TYPE_LEFT_AUDIO) {
            (holder as LeftChatAudioItemViewHolder).bindData(item, position)
        } else if (viewType == TYPE_LEFT_UNKNOWN) {
            (holder as LeftChatUnknownItemViewHolder).bindData(item, position)
        } else if (viewType == TYPE_RIGHT_TEXT) {
            (holder as RightChatTextItemViewHolder).bindData(item, position)
        } else if (viewType == TYPE_RIGHT_IMAGE) {
            (holder as RightChatImageItemViewHolder).bindData(item, position)
        } else if (viewType == TYPE_RIGHT_VIDEO) {
            (holder as RightChatVideoItemViewHolder).bindData(item, position)
        } else if (viewType == TYPE_RIGHT_FILE) {
            (holder as RightChatFileItemViewHolder).bindData(item, position)
        } else if (viewType == TYPE_RIGHT_MULTI) {
            (holder as RightChatMultiItemViewHolder).bindData(item, position)
        } else if (viewType == TYPE_RIGHT_BUSSINESS_CARD) {
            (holder as RightChatBusinessCardItemViewHolder).bindData(item, position)
        } else if (viewType == TYPE_RIGHT_AUDIO) {
            (holder as RightChatAudioItemViewHolder).bindData(item, position)
        } else if (viewType == TYPE_RIGHT_UNKNOWN) {
            (holder as RightChatUnknownItemViewHolder).bindData(item, position)
        } else if (viewType == TYPE_SYSTEM) {
            (holder as SystemChatItemViewHolder).bindData(item, position)
        } else if (viewType == TYPE_EMPTY) {
            (holder as EmptyChatItemViewHolder).bindData(item, position)
        } else {
            (holder as OtherChatItemViewHolder).bindData(item, position)
        }
        //更新点对点消息为已读
        if (item != null &&
            item.chatMsgType == "P2P" &&
            item.status == 0
        ) {
            // Called on every bind of a P2P message whose status is still 0. A row that is rebound
            // before its status changes reports it again.
            onActionListener.read(item, position)
        }
    }
}
