/*
 * Binds one waybill row for the general list, sharing the route, goods, plate and order number
 * logic of the pending list. It adds a colour-coded action button, an optional price block and a
 * pay status label. The button's colour and text and the received check come from
 * BaseWayBillManagerAdapter helpers.
 */
package com.zenvetra.driver.module.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.allen.library.SuperButton
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.zenvetra.driver.common.ext.setVisibility
import com.zenvetra.driver.common.utils.AmountUtils
import com.zenvetra.driver.common.utils.DateUtils
import com.zenvetra.khy.driver.ext.refreshAddressInfo
import com.zenvetra.khy.module.resource.response.waybill.WayBillData

class WayBillManagerAdapter(mContext: Context) :
    BaseWayBillManagerAdapter(
        mContext,
        R.layout.item_way_bill_manager
    ) {

    override fun convert(holder: QuickViewHolder, item: WayBillData) {
        // Replaces the item's address object in place before the sender and receiver lines read
        // it; a null address yields empty route text.
        item.addressInfoDTO = item.addressInfoDTO?.refreshAddressInfo()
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

        // Transport cost minus information payment, or 0 without carrier info. Unlike the pending
        // list, 0 is still formatted as an amount rather than shown as a dash.
        val price = item.carrierInfoDTO?.run {
            carrierTransportCost - informationPayment
        } ?: 0
        holder.setText(R.id.tv_order_num, "运单号: ${item.transportBillNumber}")

        // Skipped if the layout has no such button. Its visibility follows the negation of
        // hadReceived(item).
        holder.getViewOrNull<SuperButton>(R.id.txt_pick_up_order)?.apply {
            setShapeSolidColor(ContextCompat.getColor(holder.itemView.context, getBtnColor(item))).setUseShape()
            text = getTransportBillSignUpStatusStr(item)
            setVisibility(!hadReceived(item))
        }

        //价格显示 1 显示 0不显示
        holder.setVisible(R.id.cl_price, item.appShowPrice != 0)

        // The price text is set even when the price block is hidden because appShowPrice is 0.
        holder.setText(R.id.txt_price, AmountUtils.reduce100Multiple(price))

        // A null payStatus hides the pay label.
        item.payStatus?.let { payStatus ->
            holder.getViewOrNull<TextView>(R.id.tv_pay_status)?.apply {
                // Every pay status branch, and the null case below, sets visibility explicitly, so
                // a recycled label never keeps an earlier row's state.
                updatePayStatus(this, payStatus)
            }
        } ?: holder.getViewOrNull<TextView>(R.id.tv_pay_status)?.apply { visibility = View.GONE }
        //运单展示货主信息
        holder.setVisible(R.id.txt_company_name, item.appDisplayShipperInfo == 1)
    }

    /**
     * Maps 100 to an orange unpaid label and 300 to a green paid label; any other code hides the
     * view.
     */
    private fun updatePayStatus(view: TextView, payStatus: Int) {
        when (payStatus) {
            100 -> {
                view.text = "待支付"
                view.setBackgroundResource(R.drawable.bg_round_corner_light_orange)
                view.setTextColor(view.resources.getColor(R.color.label_orange))
                view.visibility = View.VISIBLE
            }
            300 -> {
                view.text = "已支付"
                view.setBackgroundResource(R.drawable.bg_round_corner_light_green)
                view.setTextColor(view.resources.getColor(R.color.label_green))
                view.visibility = View.VISIBLE
            }
            else -> {
                view.visibility = View.GONE
            }
        }
    }

}
