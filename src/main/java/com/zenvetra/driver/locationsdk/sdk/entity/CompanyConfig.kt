/*
 * Holds one company's app credentials, environment and key pair; every field except companyId can
 * be changed after construction.
 */
package com.zenvetra.driver.locationsdk.sdk.entity

data class CompanyConfig(
    val companyId: String,
    var appId: String,
    var appSecurity: String,
    var enterpriseSenderCode: String,
    var environment: String,
    var nextTimestamp: Long = 0,
    var privateKey: String = "",
    var publicKey: String = ""
)
