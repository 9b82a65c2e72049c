/*
 * Immutable QR code record; every property defaults to an empty string, so it can be built with no
 * arguments.
 */
package com.zenvetra.khy.module.resource.response.center

data class QRCodeDetailVO (
    val platformId: String = "",
    val tenantId: String = "",
    val tenantName: String = "",
    val id: String = "",
    val number: String = "", //二维码唯一编码
    val projectId: String = "")
