package com.zenvetra.khy.module.resource.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

//app版本信息
@SuppressLint("ParcelCreator")
@Parcelize
data class AppVersionData(
    val version: String = "",
    val url: String = "",
    val reminderRule: String? = "",
    val content: String = "",
    val force: Int = 0,         //是否强制更新
    val appName: String = ""
) : Parcelable
