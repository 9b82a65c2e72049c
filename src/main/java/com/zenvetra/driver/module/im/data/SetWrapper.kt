/*
 * Wraps a set with a time in milliseconds; the time takes part in data-class equality.
 */
package com.zenvetra.driver.module.im.data

data class SetWrapper<T>(
    val data: HashSet<T> = HashSet(),
    val time: Long = System.currentTimeMillis(),
    //是否滚动到最底端
    val scrollToBottom: Boolean = false
)
