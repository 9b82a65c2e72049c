/*
 * Binds a waybill card message. Each text view is filled from a named field of the message JSON. A
 * missing field falls back to a dash, or to a fixed label for the source. The view-detail link
 * shows a toast.
 */
package com.zenvetra.driver.module.im.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem

/**
 * Holds no state beyond its looked-up views, so RecyclerView can rebind it many times. Each
 * bindMsg call overwrites every text and the click listener.
 */
class BusinessCardMsgItemViewHolder(itemView: View, val onActionListener: OnActionListener) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Views are looked up once, when the holder is created, and reused on every rebind.
     */
    private val tvOrderNum: TextView = itemView.findViewById(R.id.tv_order_num)
    private val tvSourceValue: TextView = itemView.findViewById(R.id.tv_source_value)
    private val tvSenderValue: TextView = itemView.findViewById(R.id.tv_sender_value)
    private val tvOrderStatusValue: TextView = itemView.findViewById(R.id.tv_order_status_value)
    private val tvRiskStatusValue: TextView = itemView.findViewById(R.id.tv_risk_status_value)
    private val tvViewDetail: TextView = itemView.findViewById(R.id.tv_view_detail)

    /**
     * 从消息 JSON 中读取运单号、来源、发送人、运单状态和风险处理状态
     */
    fun bindMsg(chatMsgItem: ChatMsgItem, isMine: Boolean, pos: Int) {
        // 运单号
        tvOrderNum.text = "运单号：" + chatMsgItem.jsonObject.optString("transportBillNumber", "-")
        // 来源
        tvSourceValue.text = chatMsgItem.jsonObject.optString("msgTypeLabel", "运单管理")
        // 发送人
        tvSenderValue.text = chatMsgItem.jsonObject.optString("senderName", "-")
        // 运单状态
        tvOrderStatusValue.text =
            chatMsgItem.jsonObject.optString("transportBillStatusText", "-")
        // 风险处理状态
        tvRiskStatusValue.text = chatMsgItem.jsonObject.optString("riskStatusText", "-")
        // 查看详情
        tvViewDetail.setOnClickListener { "暂未实现".toasty() }
    }
}
