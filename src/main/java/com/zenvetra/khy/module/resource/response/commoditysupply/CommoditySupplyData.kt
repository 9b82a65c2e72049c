package com.zenvetra.khy.module.resource.response.commoditysupply

import com.zenvetra.driver.common.base.BaseData
import com.zenvetra.khy.module.resource.response.waybill.AddressInfoDTO
import com.zenvetra.khy.module.resource.response.waybill.CarrierInfoDTO
import com.zenvetra.khy.module.resource.response.waybill.GoodsInfoDTO
import com.zenvetra.khy.module.resource.response.waybill.ShipperInfoDTO

/**
 * 商品车list数据
 */
data class CommoditySupplyData(
    val id: Long = 0,
    var addressInfoDTO: AddressInfoDTO?=null,
    val driverShippingBillGoodsVO : GoodsInfoDTO? = null,
    val shippingBillShipperInfoDTO: ShipperInfoDTO?=null,
    val pricePlanDTO: PricePlanDTO?=null,
    val shippingBillNumber: String ="",
    var cargoWeightStr: String? = "",
    var cargoPriceStr: String? = "",
    var hasBargain: Boolean = false,//是否议价过
    var distance: String? = "",
    val taxSourceId: Long = 0,//标示数据来源
    var routeName: String? = "",
    val appShowPrice: Int = 1, //0 不展示  1 展示
    val carrierInfoDTO:CarrierInfoDTO?=null,
    var appDisplayShipperInfo : Int = 1,
) : BaseData
