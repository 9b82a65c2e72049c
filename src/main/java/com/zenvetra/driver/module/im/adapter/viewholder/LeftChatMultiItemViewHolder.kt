/*
 * Shows an incoming message made of several parts. The raw content is parsed as a JSON array, each
 * element becomes a ChatMsgItem, and the list is submitted to a nested, non-scrolling
 * RecyclerView. The nested lists share the RecycledViewPool passed in, so sub-item views can be
 * reused across rows.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.MsgItemAdapter
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import com.zenvetra.driver.module.im.widget.NoScrollLinearLayoutManager
import org.json.JSONArray

/**
 * 左侧，混合样式
 */
class LeftChatMultiItemViewHolder(itemView: View, val rvp: RecyclerView.RecycledViewPool, val onActionListener:OnActionListener) :
    LeftChatBaseItemViewHolder(itemView, onActionListener) {
    private val rvContent: RecyclerView = itemView.findViewById(R.id.rv_content)
    private val msgItemAdapter = MsgItemAdapter(onActionListener = onActionListener)
    override fun bindMsgContent(item: ChatMsgDTO, chatMsgItem: ChatMsgItem, position: Int) {
        val strContent = item.content
        // Content that is not a JSON array makes this constructor throw JSONException.
        val jsonArray = JSONArray(strContent)
        val items=ArrayList<ChatMsgItem>()
        for (i in 0 until jsonArray.length()){
            val jsonObj = jsonArray.getJSONObject(i)
            // Sub-item ids join the parent serial number and the index, so serial "A7" with three
            // elements gives A7_0, A7_1 and A7_2. All sub-items share the parent position and sent
            // image path.
            val subItem =ChatMsgItem("${item.serialNumber}_$i",position, item.sendImgPath, jsonObj)
            items.add(subItem)
        }
        msgItemAdapter.submitList(items)
    }

    /**
     * This runs after rvContent and msgItemAdapter are set, because they are declared above it.
     * The cast requires the animator to be a SimpleItemAnimator, and turning off change animations
     * stops rebinds from cross-fading.
     */
    init {
        rvContent.layoutManager = NoScrollLinearLayoutManager(itemView.context)
        rvContent.adapter = msgItemAdapter
        rvContent.setRecycledViewPool(rvp)
        val itemAnimator = rvContent.itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }
}
