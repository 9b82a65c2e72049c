package com.zenvetra.driver.module.im.core

/**
 * Equals and hashCode compare orders by array reference, not by contents.
 */
data class Records<T>(
    val records: List<T> = emptyList(), // 返回数据
    val total: Long, // 返回数据总量
    val size: Long, // 每页条数
    val pageSize: Int, // 每页条数
    val current: Long, // 当前页
    val pageNum: Long, // 当前页
    val orders: Array<String> = emptyArray(), // 排序规则
    val pages: Long, // 总页数
)
