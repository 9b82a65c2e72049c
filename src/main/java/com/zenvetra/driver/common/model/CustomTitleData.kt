package com.zenvetra.driver.common.model

import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.zenvetra.driver.common.R
import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.common.callback.databind.StringObservableField

/**
 * 自定义标题栏的基本配置项
 */
data class CustomTitleData(
    @ColorRes val bgColor: Int = R.color.white,
    @DrawableRes val startImage: Int = R.mipmap.icon_back2,
    val centerTitle: StringObservableField = StringObservableField(""),
    @ColorRes val centerColor: Int = 0,
    val endTitle: String = "",
    @ColorRes val endColor: Int = 0,
    @DrawableRes val endImage: Int = 0,
    val endImageVisibility: Int = View.GONE,
    val listener: OnSafeClickListener? = null,
    val showLine: Boolean = false
)
