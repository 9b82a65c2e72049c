/*
 * Transport bill detail. Address info may be null, while carrier info, company id and bill number
 * are always required.
 */
package com.zenvetra.khy.module.resource.response

import com.zenvetra.khy.module.resource.response.waybill.AddressInfoDTO
import com.zenvetra.khy.module.resource.response.waybill.CarrierInfoDTO

data class TransportBillDetailData(
    val addressInfoDTO: AddressInfoDTO?,
/**
 * 业务范围
 */
    val businessScopeType: Int,

    val companyId: String,

    val carrierInfoDTO: CarrierInfoDTO,
    val transportBillNumber: String,
)
