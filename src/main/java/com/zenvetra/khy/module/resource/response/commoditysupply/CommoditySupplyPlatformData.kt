package com.zenvetra.khy.module.resource.response.commoditysupply

import com.zenvetra.driver.common.base.BaseData
import com.zenvetra.khy.module.resource.response.waybill.AddressInfoDTO
import com.zenvetra.khy.module.resource.response.waybill.CarrierInfoDTO
import com.zenvetra.khy.module.resource.response.waybill.GoodsInfoDTO
import com.zenvetra.khy.module.resource.response.waybill.ShipperInfoDTO

/**
 * @Description: 平台货源
 */
data class CommoditySupplyPlatformData(
    val id: Long = 0,
    var addressInfoDTO: AddressInfoDTO? = null,
    val driverShippingBillGoodsVO: GoodsInfoDTO? = null,
    val shippingBillShipperInfoDTO: ShipperInfoDTO? = null,
    val pricePlanDTO: PricePlanDTO? = null,
    val shippingBillNumber: String = "",
    var cargoWeightStr: String? = "",
    var cargoPriceStr: String? = "",
    var hasBargain: Boolean = false,
    var distance: String? = "",
    val taxSourceId:Long = 0,
    var routeName: String? = "",
    val appShowPrice: Int = 1,
    val carrierInfoDTO: CarrierInfoDTO? = null,
    var appDisplayShipperInfo: Int = 1,//1:隐藏承运商信息 2: 显示
    val bargainStatus: Int = 1,// 1未议价 2议价中 3已拒单 4 已接单
    val dispatchBillNumber: String? = "",
    val displayBargainType: Int = 0, //  0 {三者都不显示 1 显示"我要议价" 2 显示"查看报价" 3 显示"已拒单" 4 显示"已接单"
    val expirationTime: Long,
    val hasOrder: Boolean,
    val loadingTimeEnd: Long,
    val loadingTimeStart: Long,
    val transportPlatformId: Long?,
    val tenantId: Long?,
    val dispatchEntrustBillNumber: String? = "",
    val vehicleLength: String? = "",
    val vehicleType: String? = "",
    var vehicleLengthStr: String = "",
    var vehicleTypeStr: String = "",
    val isAssign: Boolean = false,
    val isInvalid: Int = -1 // 是否失效 0未失效 1已失效
) : BaseData {
}
