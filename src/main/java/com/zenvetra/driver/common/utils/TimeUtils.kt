package com.zenvetra.driver.common.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间工具: formatting of epoch milliseconds and day checks in the device time zone.
 */
object TimeUtils {

    /**
     * SimpleDateFormat is not thread safe, so each thread keeps its own formats, one per pattern.
     */
    private val SDF_THREAD_LOCAL = object : ThreadLocal<MutableMap<String, SimpleDateFormat>>() {
        override fun initialValue(): MutableMap<String, SimpleDateFormat> = HashMap()
    }

    fun getSafeDateFormat(pattern: String): SimpleDateFormat {
        val formats = SDF_THREAD_LOCAL.get()!!
        return formats.getOrPut(pattern) { SimpleDateFormat(pattern, Locale.getDefault()) }
    }

    fun millis2String(millis: Long, pattern: String): String {
        return millis2String(millis, getSafeDateFormat(pattern))
    }

    fun millis2String(millis: Long, format: DateFormat): String {
        return format.format(Date(millis))
    }

    /**
     * Whether [millis] falls on the current calendar day.
     */
    fun isToday(millis: Long): Boolean = isDaysAfterToday(millis, 0)

    /**
     * Whether [millis] falls on the calendar day after today.
     */
    fun isTomorrow(millis: Long): Boolean = isDaysAfterToday(millis, 1)

    /**
     * Whether [millis] falls two calendar days after today.
     */
    fun isTheDayAfterTomorrow(millis: Long): Boolean = isDaysAfterToday(millis, 2)

    /**
     * Whether [millis] lies in the calendar day that is [days] days after today. Day bounds come
     * from Calendar, so a daylight-saving day of 23 or 25 hours is handled.
     */
    private fun isDaysAfterToday(millis: Long, days: Int): Boolean {
        val day = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.DAY_OF_MONTH, days)
        }
        val start = day.timeInMillis
        day.add(Calendar.DAY_OF_MONTH, 1)
        return millis >= start && millis < day.timeInMillis
    }
}
