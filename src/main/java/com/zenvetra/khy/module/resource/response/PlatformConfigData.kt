/*
 * Holds platform settings: image file names, name, record text and website, each defaulting to an
 * empty string.
 */
package com.zenvetra.khy.module.resource.response

data class PlatformConfigData(
    val appLogoImageFilename: String = "",
    val backgroundImageName: String = "",
    val logoImageName: String = "",
    val platformName: String = "",
    val recordInformation: String = "",
    val reduceImageName: String = "",
    val website: String = ""
)
