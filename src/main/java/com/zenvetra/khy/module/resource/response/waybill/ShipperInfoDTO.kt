/*
 * Carries a shipper's name and phone number as two non-null strings.
 */
package com.zenvetra.khy.module.resource.response.waybill

data class ShipperInfoDTO(
    val shipperName: String,
    val shipperPhone: String
)
