/*
 * Binds one pending waybill row: shipper, route, goods, plate, freight and deposit, then a
 * cancellation banner and action label chosen by subscriptionRefundStatus. It extends
 * BaseWayBillManagerAdapter with its own layout, and the status text and colour come from that
 * base class. The order matters: the address object is refreshed first, and the sender and
 * receiver lines read it afterwards.
 */
package com.zenvetra.driver.module.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.zenvetra.driver.common.utils.AmountUtils
import com.zenvetra.driver.common.utils.DateUtils
import com.zenvetra.khy.driver.ext.refreshAddressInfo
import com.zenvetra.khy.module.resource.response.waybill.WayBillData

class PendingWayBillManagerAdapter(mContext: Context) :
    BaseWayBillManagerAdapter(mContext, R.layout.item_way_bill_manager_pending) {
    override fun convert(holder: QuickViewHolder, item: WayBillData) {
        // Replaces the item's address object in place with the refreshed one, so the route lines
        // below show refreshed values. A null address stays null, and those lines then fall back
        // to empty strings.
        item.addressInfoDTO = item.addressInfoDTO?.refreshAddressInfo()
        // The shipper name is always written, but it is visible only when appDisplayShipperInfo is
        // 1, which is checked at the end of convert.
        holder.setText(R.id.txt_company_name, item.shipperInfoDTO?.shipperName ?: "")
        holder.setText(R.id.txt_location_distance, getTransportBillStatusStr(item))
        holder.setTextColorRes(R.id.txt_location_distance, getTransportBillStatusColor(item))

        holder.setText(
            R.id.txt_order_time,
            DateUtils.timeStamp2Date(item.transportBillTime)
        )
        holder.setText(R.id.tv_send, "${item.addressInfoDTO?.senderCityName ?: ""}${item.addressInfoDTO?.senderDistrictName ?: ""}")
        holder.setText(R.id.tv_goods_name, item.goodsInfoDTO?.goodsName ?: "")
        holder.setText(R.id.tv_truck_num, item.carrierInfoDTO?.carLicensePlate ?: "")

        holder.setText(R.id.tv_receive, "${item.addressInfoDTO?.receiverCityName ?: ""}${item.addressInfoDTO?.receiverDistrictName ?: ""}")

        // Freight is the transport cost minus the information payment. Without carrier info it is
        // 0, and the price line then shows a dash instead of an amount.
        val price = item.carrierInfoDTO?.run {
            carrierTransportCost - informationPayment
        } ?: 0
        // 订金
        val deposit = (item.subscriptionFee ?: 0) + (item.parentSubscriptionFee ?: 0)

        holder.setText(R.id.tv_order_num, "运单号: ${item.transportBillNumber}")
        holder.setText(R.id.txt_goods_price, if (price == 0L) "运费：-" else "运费：${AmountUtils.reduce100Multiple(price)}元")
        // Deposit adds the item's own subscription fee to the parent fee, reading each null as 0.
        // For example, 500 and null give 500, which goes to reduce100Multiple, while two nulls
        // give 0 and a dash.
        holder.setText(R.id.txt_goods_deposit, if (deposit == 0L) "订金：-" else "订金：${AmountUtils.reduce100Multiple(deposit)}元")

        // A null refund status counts as 0, which hides both the top banner and the action label.
        val status = item.subscriptionRefundStatus ?: 0
        // The middle badge is set only for status 20. There, needReturn 0 or 1 picks one of two
        // drawables, and any other value, including null read as -1, yields null.
        val iconRes = if (status == 20) {
            when (item.needReturn ?: -1) {
                0 -> ContextCompat.getDrawable(context, R.drawable.ic_not_return)
                1 -> ContextCompat.getDrawable(context, R.drawable.ic_had_return)
                else -> null
            }
        } else {
            null
        }
        // Passing null clears the badge, so a reused row does not show an earlier item's icon.
        holder.setImageDrawable(R.id.iv_mid_status, iconRes)
        holder.setGone(R.id.rl_top_status, status == 0)
        holder.setVisible(R.id.tv_pick_up_order, status != 0)
        // Statuses 10 and 20 share the waiting icon and orange text but differ in message and
        // button label. Statuses 30 and 40 share the complete icon, green text and the same button
        // label.
        when (status) {
            //运单取消中 待调车方确认
            10 -> {
                holder.setImageResource(R.id.iv_top_status, R.drawable.ic_waiting)
                holder.setText(R.id.tv_top_status, "运单取消中，待调车方确认")
                holder.setTextColorRes(R.id.tv_top_status, R.color.app_orange_v2)
                holder.setText(R.id.tv_pick_up_order, "撤回申请")
            }
            //运单取消中 待履约方确认
            20 -> {
                holder.setImageResource(R.id.iv_top_status, R.drawable.ic_waiting)
                holder.setText(R.id.tv_top_status, "运单取消中，待您确认处理结果")
                holder.setTextColorRes(R.id.tv_top_status, R.color.app_orange_v2)
                holder.setText(R.id.tv_pick_up_order, "去处理")
            }
            //运单取消失败
            30 -> {
                holder.setImageResource(R.id.iv_top_status, R.drawable.ic_complete)
                holder.setText(R.id.tv_top_status, "未达成一致，运单取消失败")
                holder.setTextColorRes(R.id.tv_top_status, R.color.app_green_v2)
                holder.setText(R.id.tv_pick_up_order, "完成")
            }
            //运单已取消
            40 -> {
                holder.setImageResource(R.id.iv_top_status, R.drawable.ic_complete)
                holder.setText(R.id.tv_top_status, "运单已取消")
                holder.setTextColorRes(R.id.tv_top_status, R.color.app_green_v2)
                holder.setText(R.id.tv_pick_up_order, "完成")
            }
        }
        //运单展示货主信息
        holder.setVisible(R.id.txt_company_name, item.appDisplayShipperInfo == 1)
    }

}
