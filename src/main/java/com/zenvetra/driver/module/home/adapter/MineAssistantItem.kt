package com.zenvetra.driver.module.home.adapter

import androidx.annotation.DrawableRes

/**
 * 我的界面辅助功能入口条目
 */
data class MineAssistantItem(
    @DrawableRes
    val iconId: Int,                        //图标
    val name: String,                       //名称
    var dot: Boolean = false,               //是否显示红点
    var msgNum: Int = 0,                    //消息数量，大于0时显示数量消息提示，否则不显示
    val action: () -> Unit,                 //点击操作
)
