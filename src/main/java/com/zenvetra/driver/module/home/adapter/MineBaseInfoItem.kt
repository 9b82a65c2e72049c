package com.zenvetra.driver.module.home.adapter

import androidx.annotation.DrawableRes

/**
 * 我的界面基础信息item
 */
data class MineBaseInfoItem(
    @DrawableRes
    val iconId: Int,                        //图标
    val key: String,                        //名称
    val value: String,                      //值
    val showArrow: Boolean = false,         //是否显示右箭头
    val errorLabel: String? = null,         //错误标签
    val action: () -> Unit,                 //点击操作
)
