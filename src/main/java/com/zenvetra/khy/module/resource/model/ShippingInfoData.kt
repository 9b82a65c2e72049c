/*
 * Holds one location upload record with default values: the shipping notes, the user's
 * coordinates, the serial number, and the error code and message.
 */
package com.zenvetra.khy.module.resource.model

import com.hdgq.locationlib.entity.ShippingNoteInfo

/**
 * Every property has a default, so ShippingInfoData() builds an empty record; locationType alone
 * is a val, set only at construction or through copy.
 */
data class ShippingInfoData(
    var companyId:String="0",
    var shippingList: List<ShippingNoteInfo> = mutableListOf(),
    var type: Int = 7,
    var state: Int = 3,
    var userLat: Double = 0.0,

    var userLng: Double = 0.0,

    var serialNumber: String = "", // 交互编号，本次上送记录流水号

    var shippingNoteNumber: String = "",

    var taxSourceId: Long = 0L,

    var errorCode: String? = "",  // 错误码

    var errorMsg: String? = "",  // 错误描述
    var vehicleNumber: String? ="",
    var driverName: String? ="",
    var adCode: String? ="",
    var address: String? ="",
    var businessScene: Int? =0,
    var shipperTransportBillNumber: String? ="",
    val locationType: Int = -1   // 定位源编号
)
