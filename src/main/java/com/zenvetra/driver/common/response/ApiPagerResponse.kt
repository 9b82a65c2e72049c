/*
 * Carries one page of records plus the counts needed for paging.
 */
package com.zenvetra.driver.common.response

data class ApiPagerResponse<T>(

    val records: List<T> = ArrayList(),

    val total: Int = 0,
    val pageSize: Int = 0,
    val pageNum: Int = 0,
    val pages: Int = 0,
) {
    /**
     * pageNum 2 of 3 pages gives true; the defaults, 0 of 0, give false.
     */
    fun hasMore(): Boolean = pageNum < pages
    fun isEmpty(): Boolean = records.isEmpty()
    fun isFirstPage(): Boolean = pageNum == 1
}
