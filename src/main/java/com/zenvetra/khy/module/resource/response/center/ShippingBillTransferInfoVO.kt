/*
 * Carries the data for a transferred shipping bill, pairing its own number with the original
 * bill's number.
 */
package com.zenvetra.khy.module.resource.response.center

/**
 * Every argument is required, and only platformId and tenantId may be null.
 */
data class ShippingBillTransferInfoVO (
        val companyId: String,  //企业ID
        val consignorId: String, //司机ID
        val platformId: Long?,  // 平台ID
        val shippingBillId: String,  //移交运单ID
        val shippingBillNumber: String, //移交运单号
        val shippingBillStatus: String, //移交运单状态
        val shopId: String,
        val sourceShippingBillNumber: String, //原始运单号
        val tenantId: Long?,  // 租户ID
        val tenantName: String) //交易企业
