/*
 * Binds a message sent by the local user whose JSON content holds several parts, drawing each part
 * as a row in a nested list. The constructor wires that list to an adapter owned by this holder
 * and to a shared recycled view pool. Each bind parses the content again into one item per part
 * and submits the list to the adapter.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zenvetra.driver.module.im.R.id
import com.zenvetra.driver.module.im.adapter.MsgItemAdapter
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import com.zenvetra.driver.module.im.widget.NoScrollLinearLayoutManager
import org.json.JSONArray
import org.json.JSONException

class RightChatMultiItemViewHolder(
    itemView: View, val rvp: RecyclerView.RecycledViewPool,
    onActionListener: OnActionListener
) : RightChatBaseItemViewHolder(itemView, onActionListener) {

    private val rvContent = itemView.findViewById<RecyclerView>(id.rv_content)
    private val msgItemAdapter = MsgItemAdapter(true, onActionListener = onActionListener)

    @Throws(JSONException::class)
    override fun bindMsgContent(item: ChatMsgDTO, chatMsgItem: ChatMsgItem, position: Int) {
        val jsonArray = JSONArray(item.content)
        val chatMsgItemList = ArrayList<ChatMsgItem>()
        val size = jsonArray.length()
        for (i in 0 until size) {
            val itemJsonObject = jsonArray.getJSONObject(i)
            chatMsgItemList.add(
                ChatMsgItem(
                    "${item.serialNumber}_$i", position,
                    item.sendImgPath, itemJsonObject
                )
            )
        }
        msgItemAdapter.submitList(chatMsgItemList)
    }

    /**
     * The default item animator is a SimpleItemAnimator, so the cast below holds unless another
     * animator is set; change animations are turned off for the nested list.
     */
    init {
        rvContent.layoutManager = NoScrollLinearLayoutManager(itemView.context)
        rvContent.adapter = msgItemAdapter
        rvContent.setRecycledViewPool(rvp)
        (rvContent.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }
}
