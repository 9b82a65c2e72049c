/*
 * Vehicle record; auditStatus defaults to zero and the plate may be null.
 */
package com.zenvetra.khy.module.resource.response

data class TruckInfo(
    var auditStatus: Int = 0, // 认证状态
    var carLicensePlate: String?, // 车牌号
    val id: Long, // 车辆ID
)
