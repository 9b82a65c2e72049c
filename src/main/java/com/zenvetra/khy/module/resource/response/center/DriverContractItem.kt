/*
 * A Parcelable contract reference carrying only an id.
 */
package com.zenvetra.khy.module.resource.response.center

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * The id defaults to 0 when not supplied.
 */
@Parcelize
data class DriverContractItem(
    val id: Long = 0
) : Parcelable
