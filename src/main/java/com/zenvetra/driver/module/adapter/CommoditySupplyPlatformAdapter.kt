/*
 * Binds each CommoditySupplyPlatformData item to one row, following the same flow as
 * CommoditySupplyAdapter but with more fields. convert gives only the first row an 8dp top margin,
 * stores a formatted distance and a refreshed address on the item, and assigns the item to the
 * binding. It then fills the city-district strings, the vehicle text, a km distance, the price
 * line, the raw route name, a loading-time window, the assign icon and the goods name with its
 * weight. handleLoadTime turns the two loading timestamps into a single range string.
 */
package com.zenvetra.driver.module.adapter

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.viewholder.DataBindingHolder
import com.zenvetra.driver.common.base.BaseBindingListAdapter
import com.zenvetra.driver.common.ext.cent2Yuan
import com.zenvetra.driver.common.ext.g2Ton
import com.zenvetra.driver.common.ext.g2kg
import com.zenvetra.driver.common.ext.m2Km
import com.zenvetra.driver.common.ext.metersToKilometers
import com.zenvetra.driver.common.ext.setVisibility
import com.zenvetra.driver.common.utils.TimeUtils
import com.zenvetra.driver.module.adapter.databinding.ItemCommoditySupplyPlatformBinding
import com.zenvetra.khy.driver.ext.refreshAddressInfo
import com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyPlatformData
import com.zenvetra.khy.module.resource.response.waybill.GoodsInfoDTO
import java.math.BigDecimal
import java.math.RoundingMode
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 货运市场-货源大厅
 */
class CommoditySupplyPlatformAdapter :
    BaseBindingListAdapter<CommoditySupplyPlatformData, ItemCommoditySupplyPlatformBinding>(
        R.layout.item_commodity_supply_platform
    ) {

    /**
     * 获取货物重量
     */
    private fun getCargoWeightStr(dto: GoodsInfoDTO?): String {
        // Returns "-" when there is no DTO or the weight is empty. For units 1 and 2, toLong
        // throws on a weight that is not a whole number.
        if (dto == null || dto.actualWeight.isNullOrEmpty()) return "-"
        val weightStr = when (dto.weightUnit) {
            1 -> g2Ton(dto.actualWeight!!.toLong())
            2 -> g2kg(dto.actualWeight!!.toLong())
            else -> dto.actualWeight.toString()
        } + dto.weightUnitStr
        // The result reads as the surplus label, then the number, then weightUnitStr.
        return context.getString(R.string.surplus) + weightStr
    }

    /**
     * 距离装货地
     */
    private fun getSenderDistance(distance: Double?): String {
        // Null or zero gives "--". Otherwise the distance label, the m2Km value and the km string
        // are joined.
        return if (distance == null || distance == 0.0) "--"
        else "${context.getString(R.string.distance)}${distance?.let { m2Km(it) }}${context.getString(R.string.km)}"
    }

    /**
     * The days are compared only as month-day strings, so the same month and day in different
     * years count as one day.
     */
    private fun handleLoadTime(start: Long, end: Long): String {
        val startDate: String = TimeUtils.millis2String(start, "MM月dd日")
        val endDate: String = TimeUtils.millis2String(end, "MM月dd日")
        val startTime: String = TimeUtils.millis2String(start, "HH:mm")
        val endTime: String = TimeUtils.millis2String(end, "HH:mm")
        //是同一天不显示结束日期
        return if (startDate == endDate) {
            // The today, tomorrow and day-after tags are checked against start only, in that
            // order. The first match is used and no tag is added otherwise.
            startDate + when {
                TimeUtils.isToday(start) -> " (今天)"
                TimeUtils.isTomorrow(start) -> " (明天)"
                TimeUtils.isTheDayAfterTomorrow(start) -> " (后天)"
                else -> ""
            } + " $startTime-$endTime"
        } else {
            // When the days differ, both dates are shown: startDate startTime-endDate endTime.
            startDate + " $startTime-$endDate $endTime"
        }
    }

    override fun convert(
        holder: DataBindingHolder<ItemCommoditySupplyPlatformBinding>,
        item: CommoditySupplyPlatformData
    ) {
        holder.binding.run {
            //item的间隙
            var margin =
                if (holder.bindingAdapterPosition == 0) AutoSizeUtils.dp2px(
                    holder.itemView.context,
                    8f
                ) else 0
            (itemInfoLayout.layoutParams as RecyclerView.LayoutParams).let {
                // The margin is reset to 0 for rows after the first, because recycled views could
                // otherwise keep the 8dp margin.
                it.topMargin = margin
                itemInfoLayout.layoutParams = it
            }
            //header部分布局显示
            item.distance = getSenderDistance(item.addressInfoDTO?.senderDistance)
            item.addressInfoDTO = item.addressInfoDTO?.refreshAddressInfo()
            platformData = item
            // The binding variables loadTime and routeName receive the sender and receiver
            // city-plus-district strings, with missing parts treated as empty.
            loadTime = "${item.addressInfoDTO?.senderCityName ?: ""}${item.addressInfoDTO?.senderDistrictName ?: ""}"
            routeName = "${item.addressInfoDTO?.receiverCityName ?: ""}${item.addressInfoDTO?.receiverDistrictName ?: ""}"

            pickUpInfo = item.vehicleLengthStr?.run { this }
            truckInfo = item.vehicleTypeStr?.run { this }
            // A null addressInfoDTO shows "--". Otherwise the distance is converted with
            // metersToKilometers and given a km suffix.
            distanceText.text = item.addressInfoDTO?.run {
                    String.format("%skm", metersToKilometers(distance))
                } ?: "--"
            //appShowPrice(是否显示货物单价) 1-显示，0-不显示
            if (item.appShowPrice != 0) {
                // Any appShowPrice other than 0 shows the price. When hidden, INVISIBLE keeps the
                // row's space reserved.
                receiveAddressText.visibility = View.VISIBLE
                //pricePlanType: 0-一口价，1-摘牌价
                // otherFineUnit: int //罚金单位(1-元，2-%)
                receiveAddress = item.pricePlanDTO?.run {
                    // A null pricePlanDTO leaves receiveAddress null. Type 0 shows transportPrice,
                    // type 1 applies the fine, and other types show the phone_bargain string.
                    when (item.pricePlanDTO?.pricePlanType) {
                        0 -> { // 一口价
                            "${cent2Yuan(transportPrice)}${priceUnitTypeStr ?: ""}"
                        }
                        1 -> {// 摘牌价
                            // Unit 1 subtracts otherFine and clamps at zero. Unit 2 takes a
                            // percentage. Any other unit shows totalTransportPrice unchanged.
                            when (item.pricePlanDTO?.otherFineUnit) {
                                //罚金单位(1-元，2-%)
                                1 -> {// 扣罚元
                                    "${cent2Yuan(Math.max(totalTransportPrice - otherFine, 0))}${priceUnitTypeStr ?: ""}"
                                }
                                2 -> {
                                    //other_fine,罚扣比例（百分比,如需需除以100）
                                    val bg1 = BigDecimal.valueOf(totalTransportPrice)
                                    val bg2 = BigDecimal.valueOf(100 - otherFine);
                                    val bg3 = bg1.multiply(bg2);
                                    val bg4 = BigDecimal.valueOf(100);
                                    // With a total of 20000 and otherFine 15, this gives 20000 ×
                                    // 85 / 100 = 17000. Any fraction is cut off by
                                    // RoundingMode.DOWN.
                                    val result = bg3.divide(bg4, RoundingMode.DOWN);
                                    cent2Yuan(result.toLong()) + (priceUnitTypeStr ?: "")
                                }
                                else -> "${cent2Yuan(totalTransportPrice)}${priceUnitTypeStr ?: ""}"
                            }
                        }
                        else -> context.getString(R.string.phone_bargain)
                    }
                }
            } else {
                receiveAddressText.visibility = View.INVISIBLE
            }
            //有路线名称时,显示路线信息
            if (!TextUtils.isEmpty(item.routeName))
                // The route name is shown exactly as stored, without the dash padding the other
                // adapter applies.
                routeNameLabel.run {
                    text = item.routeName
                    visibility = View.VISIBLE
                }
            else routeNameLabel.visibility = View.GONE
            loadTimeLabel.text =
                handleLoadTime(item.loadingTimeStart, item.loadingTimeEnd)
            // Visibility is set through the setVisibility extension from isAssign.
            assignIcon.setVisibility(item.isAssign)
            //货物名称&&货物重量
            twoTextInfo.updateContent(
                item.driverShippingBillGoodsVO?.goodsName ?: "-",
                getCargoWeightStr(item.driverShippingBillGoodsVO)
            )
            // Forces the pending bindings so the row shows this item before RecyclerView lays it
            // out.
            executePendingBindings()
        }
    }

}
