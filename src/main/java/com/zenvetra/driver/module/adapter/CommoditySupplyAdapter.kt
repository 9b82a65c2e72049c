/*
 * Binds each CommoditySupplyData item to one row of a data-binding layout. For every bound row,
 * convert sets a top margin only on the first row and writes a formatted sender distance and a
 * refreshed address back into the item. It then hands the item to the binding and fills the
 * city-district text, the price line, the route name and a goods-name and weight pair, then
 * applies the bindings at once. The two private helpers build the weight and distance strings, and
 * the price is worked out inline from pricePlanDTO.
 */
package com.zenvetra.driver.module.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.viewholder.DataBindingHolder
import com.zenvetra.driver.common.base.BaseBindingListAdapter
import com.zenvetra.driver.common.ext.cent2Yuan
import com.zenvetra.driver.common.ext.g2Ton
import com.zenvetra.driver.common.ext.g2kg
import com.zenvetra.driver.common.ext.m2Km
import com.zenvetra.driver.module.adapter.databinding.ItemCommoditySupplyHallBinding
import com.zenvetra.khy.driver.ext.refreshAddressInfo
import com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyData
import com.zenvetra.khy.module.resource.response.waybill.GoodsInfoDTO
import java.math.BigDecimal
import java.math.RoundingMode
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 货运市场-货源大厅
 */
class CommoditySupplyAdapter :
    BaseBindingListAdapter<CommoditySupplyData, ItemCommoditySupplyHallBinding>(
        R.layout.item_commodity_supply_hall
    ) {

    /**
     * 获取货物重量
     */
    private fun getCargoWeightStr(dto: GoodsInfoDTO?): String {
        // A null DTO or an empty weight gives "-". Units 1 and 2 parse actualWeight with toLong,
        // which throws if it is not a whole number, and convert it with g2Ton or g2kg. Any other
        // unit shows the raw string.
        if (dto == null || dto.actualWeight.isNullOrEmpty()) return "-"
        val weightStr = when (dto.weightUnit) {
            1 -> g2Ton(dto.actualWeight!!.toLong())
            2 -> g2kg(dto.actualWeight!!.toLong())
            else -> dto.actualWeight.toString()
        } + dto.weightUnitStr
        // The surplus label comes first, then the converted number, then weightUnitStr.
        return context.getString(R.string.surplus) + weightStr
    }

    /**
     * 距离装货地
     */
    private fun getSenderDistance(distance: Double?): String {
        // Null and exactly zero both give "--". Any other value goes through m2Km between the
        // fixed prefix and the km string.
        return if (distance == null || distance == 0.0) "--"
        else "距装货地${distance?.let { m2Km(it) }}${context.getString(R.string.km)}"
    }

    @SuppressLint("SetTextI18n")
    override fun convert(
        holder: DataBindingHolder<ItemCommoditySupplyHallBinding>,
        item: CommoditySupplyData
    ) {
        holder.binding.run {
            //item的间隙
            var margin =
                if (holder.bindingAdapterPosition == 0) AutoSizeUtils.dp2px(
                    holder.itemView.context,
                    8f
                ) else 0
            (rootLayout.layoutParams as RecyclerView.LayoutParams).let {
                // Every row writes its margin, 0 included, so a recycled view cannot carry the
                // first row's 8dp margin to another position.
                it.topMargin = margin
                rootLayout.layoutParams = it
            }
            //header部分布局显示
            item.distance = getSenderDistance(item.addressInfoDTO?.senderDistance)
            item.addressInfoDTO = item.addressInfoDTO?.refreshAddressInfo()
            // This is assigned after those writes so the binding receives the formatted distance
            // and the refreshed address.
            supplyData = item

            /**
             * 货运市场-货物大厅,显示城市和大区，各显示一行，不用换行
             */
            receiveAddress = "${item.addressInfoDTO?.senderCityName ?: ""}${item.addressInfoDTO?.senderDistrictName ?: ""}"
            loadAddress = "${item.addressInfoDTO?.receiverCityName ?: ""}${item.addressInfoDTO?.receiverDistrictName ?: ""}"

            //appShowPrice(是否显示货物单价) 1-显示，0-不显示
            if (item.appShowPrice != 0) {
                // Any value other than 0 shows the price. The else branch uses INVISIBLE, so the
                // row keeps its space.
                remarkText.visibility = View.VISIBLE
                // A null pricePlanDTO leaves remark null. Plan type 0 shows transportPrice, type 1
                // applies otherFine to totalTransportPrice, and any other type shows "-".
                remark = item.pricePlanDTO?.run {
                    when (item.pricePlanDTO?.pricePlanType) {
                        0 -> {
                            "${cent2Yuan(transportPrice)}${priceUnitTypeStr ?: ""}"
                        }
                        1 -> {
                            // Fine unit 1 subtracts otherFine and clamps at zero, so 5000 - 6000
                            // gives 0. Unit 2 treats it as a percentage. Any other unit shows the
                            // full total.
                            when (item.pricePlanDTO?.otherFineUnit) {
                                //罚金单位(1-元，2-%)
                                1 -> {
                                    "${cent2Yuan(Math.max(totalTransportPrice - otherFine, 0))}${priceUnitTypeStr ?: ""}"
                                }
                                2 -> {//other_fine,罚扣比例（百分比,如需需除以100）
                                    var bg1 = BigDecimal.valueOf(totalTransportPrice)
                                    var bg2 = BigDecimal.valueOf(100 - otherFine);
                                    var bg3 = bg1.multiply(bg2);
                                    var bg4 = BigDecimal.valueOf(100);
                                    // With a total of 12345 and otherFine 10, this gives 12345 ×
                                    // 90 / 100 = 11110.5, which RoundingMode.DOWN truncates to
                                    // 11110 before cent2Yuan.
                                    var result = bg3.divide(bg4, RoundingMode.DOWN);
                                    var result2 = cent2Yuan(result.toLong())
                                    "$result2${priceUnitTypeStr ?: ""}"
                                }
                                else -> "${cent2Yuan(totalTransportPrice)}${priceUnitTypeStr ?: ""}"
                            }
                        }
                        else -> "-"
                    }
                }
            } else {
                remarkText.visibility = View.INVISIBLE
            }
            //有路线名称时,显示路线信息
            if (!TextUtils.isEmpty(item.routeName)) {
                routeNameText.text = item.routeName?.let {
                    // Dashes are padded only when the first dash is not at index 0, so "A-B-C"
                    // becomes "A - B - C" while "-A" is left unchanged.
                    if (it.indexOf("-") > 0) it.replace("-", " - ") else it
                } ?: item.routeName
                routeNameText.visibility = View.VISIBLE
            } else routeNameText.visibility = View.GONE
            //货物名称&&货物重量
            twoTextInfo.updateContent(item.driverShippingBillGoodsVO?.goodsName ?: "-",
                getCargoWeightStr(item.driverShippingBillGoodsVO))
            // Applies the binding now rather than on the next frame, so the row already holds this
            // item's values when RecyclerView measures it.
            executePendingBindings()
        }
    }

}
