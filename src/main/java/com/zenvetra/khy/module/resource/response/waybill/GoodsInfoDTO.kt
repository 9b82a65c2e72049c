package com.zenvetra.khy.module.resource.response.waybill

import com.zenvetra.driver.common.base.BaseData

/**
 * 货品信息
 */
data class GoodsInfoDTO(
    val goodsName: String = "",
    val goodsType: String = "",
    val id: Int = 0,
    val number: Long = 0,
    val priceUnitType: Int = 0,
    val transportBillId: Long = 0,
    val volume: Long = 0,
    val volumeUnit: Int = 0,
    val volumeUnitStr: String,
    val weight: String?,
    val weightUnit: Int = 0,
    val actualWeight: String?,
    val weightUnitStr: String,
): BaseData
