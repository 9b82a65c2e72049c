/*
 * Groups contracts into unsigned and normal lists.
 */
package com.zenvetra.khy.module.resource.response.center

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Neither list has a default, and either may be null or hold null items.
 */
@Parcelize
data class DriverContractDTO(
    val UNSIGN: List<DriverContractItem?>?,
    val NORMAL: List<DriverContractItem?>?
) : Parcelable
