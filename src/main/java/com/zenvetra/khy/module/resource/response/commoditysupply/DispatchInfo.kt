/*
 * Holds a dispatch bill's number and code alongside the shipping bill it belongs to, with every
 * field defaulted.
 */
package com.zenvetra.khy.module.resource.response.commoditysupply

/**
 * platformId, tenantId, id and dispatchEntrustBillNumber may be null, though they default to 0 or
 * empty.
 */
data class DispatchInfo(
    val code: String="",
    val dispatchBillNumber: String="",
    val platformId: Long?=0,
    val shippingBillNumber: String ="",
    val shippingBillId: Long =0,
    val tenantId: Long? = 0,
    val id: String? = "",
    val dispatchEntrustBillNumber: String? ="",
)
