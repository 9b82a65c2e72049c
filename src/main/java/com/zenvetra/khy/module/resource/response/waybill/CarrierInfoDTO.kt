package com.zenvetra.khy.module.resource.response.waybill

/**
 * 承运人信息
 */
data class CarrierInfoDTO(
    val carrierTransportCost: Long = 0,
    val carLicensePlate: String,
    val driverName: String,
    val payeeId: String?,
    val bankAccountName: String?,
    val payeeIdCard: String?,
    val bankCardNumberType: String?,
    val bankCardNumber: String?,
    val bankDeposit: String?,
    val informationPayment: Long = 0
)
