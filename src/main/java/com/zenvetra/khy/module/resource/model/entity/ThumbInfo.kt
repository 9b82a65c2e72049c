package com.zenvetra.khy.module.resource.model.entity

/**
 * 抢单车辆信息缩略图（表单基本信息）
 * Filename: ThumbInfo
 */
data class ThumbInfo(
        //出发地
        val from: String,
        //目的地
        val to: String,
        //货物名称
        val goodsName: String,
        //货物价格
        val goodsPrice: String,
        //装货时间
        val loadTime: String)
