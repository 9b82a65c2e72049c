/*
 * Base for messages shown on the received side. bindData parses the record's content as a JSON
 * array and wraps its first object into a ChatMsgItem with the serial number, position and sent
 * image path. It then calls the subclass's bindMsgContent and afterwards shows or hides the rating
 * row. The rating views may be absent from a layout, so they are nullable.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import org.json.JSONArray
import org.json.JSONException

abstract class LeftChatBaseItemViewHolder(itemView: View, onActionListener: OnActionListener) :
    BaseItemViewHolder(itemView) {
    private val tvName: TextView = itemView.findViewById(R.id.tv_name)
    val rlRating: RelativeLayout? = itemView.findViewById(R.id.rl_rating)
    val tvRating: TextView? = itemView.findViewById(R.id.tv_rating)

    init {
        // Runs before subclass properties are initialised, so an override must not touch them.
        initView(itemView)
    }

    override fun bindData(dto: ChatMsgDTO?, pos: Int) {
        // A null record leaves the views showing the previous binding.
        dto ?: return
        tvName.text = "运营专家"
        // Content must be a JSON array with at least one object, or a JSONException escapes
        // bindData.
        val jsonArray = JSONArray(dto.content)
        val chatMsgItem = ChatMsgItem(
            dto.serialNumber, pos, dto.sendImgPath,
            jsonArray.getJSONObject(0), jsonArray
        )
        bindMsgContent(dto, chatMsgItem, pos)

        // 显示评价按钮
        if (dto.showRating == 1) {
            rlRating?.visibility = View.VISIBLE
            tvRating?.setOnClickListener {
                val intent1 = Intent("khy.action.imQuestionRating")
                intent1.putExtra("khy.key.imQuestionRating", dto)
                LocalBroadcastManager.getInstance(BaseApplication.sApp).sendBroadcast(intent1)
            }
        } else {
            // Clearing the listener keeps a recycled row from sending a rating broadcast for an
            // earlier message.
            tvRating?.setOnClickListener {}
            rlRating?.visibility = View.GONE
        }
    }

    @Throws(JSONException::class)
    abstract fun bindMsgContent(dto: ChatMsgDTO, chatMsgItem: ChatMsgItem, pos: Int)
}
