/*
 * Immutable record of a fleet owner's credit code, company name and integer status codes, where
 * absent numeric fields default to -1.
 */
package com.zenvetra.khy.module.resource.response.center

data class FleetOwnerVO(
    val fleetOwnerId: Long? = -1,
    val creditCode: String? = null,
    val businessRegistrationStatus: Int? = -1,
    val paymentAccountStatus: Int? = -1,
    val businessStatus: Int? = -1,
    val fleetOwnerType: Int? = -1,
    val companyName: String? = "",
    val taxStatus: Int? = -1
)
