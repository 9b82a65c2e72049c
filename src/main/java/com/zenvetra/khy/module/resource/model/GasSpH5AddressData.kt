/*
 * Parcelable holder of page_address and sp_code, both mutable and empty by default.
 */
package com.zenvetra.khy.module.resource.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GasSpH5AddressData(
    var page_address: String = "",
    var sp_code: String = ""
) : Parcelable
