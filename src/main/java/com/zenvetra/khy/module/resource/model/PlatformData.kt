package com.zenvetra.khy.module.resource.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 平台
 */
@Parcelize
data class PlatformData(
        val platformId: Long?,
        val tenantId: Long?,
        val platformCompanyName: String,
        val platformName: String,
        val logo: String?) : Parcelable
