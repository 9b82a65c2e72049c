/*
 * Shows an incoming transport-bill card. Each bind copies five fields from the message's JSON
 * (chatMsgItem.jsonObject, not the raw ChatMsgDTO) into their labels and sets a click handler on
 * the detail link.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO

/**
 * 运单管理消息
 */
class LeftChatBusinessCardItemViewHolder(
    itemView: View,
    onActionListener: OnActionListener
) : LeftChatBaseItemViewHolder(itemView, onActionListener) {

    private val tvOrderNum: TextView = itemView.findViewById(R.id.tv_order_num)
    private val tvSourceValue: TextView = itemView.findViewById(R.id.tv_source_value)
    private val tvSenderValue: TextView = itemView.findViewById(R.id.tv_sender_value)
    private val tvOrderStatusValue: TextView = itemView.findViewById(R.id.tv_order_status_value)
    private val tvRiskStatusValue: TextView = itemView.findViewById(R.id.tv_risk_status_value)
    private val tvViewDetail: TextView = itemView.findViewById(R.id.tv_view_detail)

    override fun bindMsgContent(item: ChatMsgDTO, chatMsgItem: ChatMsgItem, position: Int) {
        // Each field falls back to a default when its key is absent. A card with no bill number
        // shows the label followed by "-", while the source label falls back to a fixed name
        // instead.
        tvOrderNum.text = "运单号：${chatMsgItem.jsonObject.optString("transportBillNumber", "-")}"
        tvSourceValue.text = chatMsgItem.jsonObject.optString("msgTypeLabel", "运单管理")
        tvSenderValue.text = chatMsgItem.jsonObject.optString("senderName", "-")
        tvOrderStatusValue.text = chatMsgItem.jsonObject.optString("transportBillStatusText", "-")
        tvRiskStatusValue.text = chatMsgItem.jsonObject.optString("riskStatusText", "-")

        tvViewDetail.setOnClickListener {
            toasty("暂未实现")
        }
    }
}
