/*
 * Formats millisecond epoch timestamps as text in one of fifteen fixed patterns, chosen by an
 * integer mode. On API 26 and later it indexes a lazily built array of java.time formatters bound
 * to the device's default zone. Below API 26 it passes the pattern string at the same index to
 * TimeUtils instead. The mode constants, PATTERN and the formatter array must keep the same order,
 * because a mode value is used directly as the index into both arrays.
 */
package com.zenvetra.driver.common.utils

import android.os.Build
import androidx.annotation.RequiresApi
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object DateUtils {

    // yyyy-MM-dd HH:mm:ss
    const val YMD_HMS = 0

    // yyyy-MM-dd HH:mm
    const val YMD_HM = 1

    // yyyy-MM-dd
    const val YMD = 2

    // yyyy-MM
    const val YM = 3

    // yyyy
    const val Y = 4

    // HH:mm:ss
    const val HMS = 5

    // HH:mm
    const val HM = 6

    // yyyy年MM月dd日HH时mm分ss秒
    const val CN_YMD_HMS = 7

    // yyyy年MM月dd日HH时mm分
    const val CN_YMD_HM = 8

    // yyyy年MM月dd日
    const val CN_YMD = 9

    // yyyy年MM月
    const val CN_YM = 10

    // yyyy年
    const val CN_Y = 11

    // HH时mm分ss秒
    const val CN_HMS = 12

    // HH时mm分
    const val CN_HM = 13

    // MM月dd日 HH:mm
    const val CN_MD_HM = 14

    private const val TEN = 10

    private const val ELEVEN = 11

    /**
     * Only read below API 26. Each entry must sit at the index of its mode constant and match the
     * formatter at that index in formatterO.
     */
    private val PATTERN = arrayOf(
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd",
            "yyyy-MM",
            "yyyy",
            "HH:mm:ss",
            "HH:mm",
            "yyyy年MM月dd日HH时mm分ss秒",
            "yyyy年MM月dd日HH时mm分",
            "yyyy年MM月dd日",
            "yyyy年MM月",
            "yyyy年",
            "HH时mm分ss秒",
            "HH时mm分",
            "MM月dd日 HH:mm"
    )

    // 声明式委托，接口多次调用只创建一份
    private val FORMATTER by lazy {
        // Older devices get an empty array. It is never indexed there, because both timeStamp2Date
        // overloads check the SDK level before touching FORMATTER.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            formatterO()
        } else {
            arrayOf<DateTimeFormatter>()
        }
    }

    /**
     * ZoneId.systemDefault() is read once, when the lazy value is first used. If the device zone
     * changes later while the process is alive, output on API 26 and later keeps the old zone.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun formatterO(): Array<DateTimeFormatter> {
        return arrayOf(
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(ZoneId.systemDefault()),
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                .withZone(ZoneId.systemDefault()),
            DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneId.systemDefault()),
            DateTimeFormatter.ofPattern("yyyy-MM").withZone(ZoneId.systemDefault()),
            DateTimeFormatter.ofPattern("yyyy").withZone(ZoneId.systemDefault()),
            DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneId.systemDefault()),
            DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault()),
            DateTimeFormatter.ofPattern("yyyy年MM月dd日HH时mm分ss秒").withZone(ZoneId.systemDefault()),
            DateTimeFormatter.ofPattern("yyyy年MM月dd日HH时mm分").withZone(ZoneId.systemDefault()),
            DateTimeFormatter.ofPattern("yyyy年MM月dd日").withZone(ZoneId.systemDefault()),
            DateTimeFormatter.ofPattern("yyyy年MM月").withZone(ZoneId.systemDefault()),
            DateTimeFormatter.ofPattern("yyyy年").withZone(ZoneId.systemDefault()),
            DateTimeFormatter.ofPattern("HH时mm分ss秒").withZone(ZoneId.systemDefault()),
            DateTimeFormatter.ofPattern("HH时mm分").withZone(ZoneId.systemDefault()),
            DateTimeFormatter.ofPattern("MM月dd日 HH:mm").withZone(ZoneId.systemDefault())
        )
    }


    /**
     * 解析时间戳
     *
     * @param timeStamp 毫秒时间戳
     * @param mode      解析模式：
     *                  0：yyyy-MM-dd HH:mm:ss
     *                  1：yyyy-MM-dd HH:mm
     *                  2：yyyy-MM-dd
     *                  3：yyyy-MM
     *                  4：yyyy
     *                  5：HH:mm:ss
     *                  6：HH:mm
     *                  7：yyyy年MM月dd日HH时mm分ss秒
     *                  8：yyyy年MM月dd日HH时mm分
     *                  9：yyyy年MM月dd日
     *                  10：yyyy年MM月
     *                  11：yyyy年
     *                  12：HH时mm分ss秒
     *                  13：HH时mm分
     *                  14：MM月dd日 HH:mm
     *
     * @return 格式化后的时间字符串
     */
    fun timeStamp2Date(timeStamp: Long, mode: Int): String {
        // A mode outside 0..14 throws ArrayIndexOutOfBoundsException on both paths; nothing checks
        // the range here.
        val result: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val formatter = FORMATTER[mode]
            // Uses the device zone set on the formatter, and milliseconds are not shown. For
            // example, 0 with mode 0 gives "1970-01-01 08:00:00" on a UTC+8 device.
            return formatter.format(Instant.ofEpochMilli(timeStamp))
        } else {
            // Below API 26 the zone and rounding come from TimeUtils.
            result = TimeUtils.millis2String(timeStamp, TimeUtils.getSafeDateFormat(PATTERN[mode]))
        }
        return result
    }

    /**
     * Uses CN_MD_HM as the mode, so the result shows month, day, hour and minute but no year or
     * seconds.
     */
    fun timeStamp2Date(timeStamp: Long): String {
        val result: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return timeStamp2Date(timeStamp, CN_MD_HM)
        } else {
            // Does the same as calling the two-argument overload with CN_MD_HM.
            result = TimeUtils.millis2String(timeStamp, TimeUtils.getSafeDateFormat(PATTERN[CN_MD_HM]))
        }
        return result
    }

}
