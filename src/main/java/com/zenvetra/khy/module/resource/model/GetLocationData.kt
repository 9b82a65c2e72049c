/*
 * Parcelable location with latitude, longitude, city adCode, address and a type code.
 */
package com.zenvetra.khy.module.resource.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every field has a default, so an empty instance has 0.0 coordinates and locationType -1. Only
 * userLng is read-only.
 */
@Parcelize
data class GetLocationData(
    var userLat: Double = 0.0,      //纬度
    val userLng: Double = 0.0,      //经度
    var adCode: String = "",        //城市adCode
    var address: String = "",       //地址
    var locationType: Int = -1,
) : Parcelable
