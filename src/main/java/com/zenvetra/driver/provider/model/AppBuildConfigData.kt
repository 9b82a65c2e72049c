/*
 * Holds build and service settings as one immutable data-class value that can be compared or
 * copied with changes.
 */
package com.zenvetra.driver.provider.model

/**
 * Every field has a default: empty strings, zero numbers and false flags except showKefu, which
 * defaults to true.
 */
data class AppBuildConfigData(
    val debug: Boolean = false,
    val applicationId:String="",
    val buildType:String="",
    val flavor:String="",
    val versionCode:Int=0,
    val versionName:String="",
    val buglyAppId:String="",
    val httpUrl:String="",
    val httpWebUrl:String="",
    val ttsAppId:String="",
    val ttsAppKey:String="",
    val ttsSecretKey:String="",
    val appName: String="",
    val companyName:String="",
    val loginTitle: String="",
    val webViewUrl:String="",
    val visitorMode:Boolean=false,
    val appHost: String="",
    val showKefu: Boolean=true,
    val gaeaUrl: String="",
    val x5CoreUrl: String=""
)
