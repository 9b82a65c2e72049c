/*
 * Binds an order card message sent by the local user. It copies the transport bill number, source
 * label, sender name, bill status and risk status from the message's first JSON object into
 * labelled fields, and gives the detail link a click handler that shows a toast.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.im.R.id
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO

class RightChatBusinessCardItemViewHolder(
    itemView: View, onActionListener: OnActionListener
) : RightChatBaseItemViewHolder(itemView, onActionListener) {

    private val tvOrderNum = itemView.findViewById<TextView>(id.tv_order_num)
    private val tvSourceValue = itemView.findViewById<TextView>(id.tv_source_value)
    private val tvSenderValue = itemView.findViewById<TextView>(id.tv_sender_value)
    private val tvOrderStatusValue = itemView.findViewById<TextView>(id.tv_order_status_value)
    private val tvRiskStatusValue = itemView.findViewById<TextView>(id.tv_risk_status_value)
    private val tvViewDetail = itemView.findViewById<TextView>(id.tv_view_detail)

    override fun bindMsgContent(item: ChatMsgDTO, chatMsgItem: ChatMsgItem, position: Int) {
        // Missing keys show "-", except the source label, which falls back to a fixed default; the
        // bill number has a prefix, so an absent number reads as that prefix followed by "-".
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
