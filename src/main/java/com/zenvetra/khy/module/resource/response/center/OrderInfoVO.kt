/*
 * Immutable order record linking an id to shipping and transport bill references and a transport
 * bill status.
 */
package com.zenvetra.khy.module.resource.response.center

/**
 * The id and transportBillStatus default to -1, and the bill references default to null.
 */
data class OrderInfoVO(
    val id: Long = -1,
    val shippingBillId: Long? = null,
    val shippingBillNumber: String? = null,
    val shipperTransportBillNumber: String? = null,
    val transportBillNumber: String? = null,
    val transportBillStatus: Int = -1,
)
