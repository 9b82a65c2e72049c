/*
 * Converts money and weight amounts between stored integer units and display strings by
 * multiplying or dividing by fixed multiples (100, 1000, 10000, 1000000), and cleans the resulting
 * text. The add/reduce helpers route through changeMultiple, which picks addMultiple
 * (DecimalFormat, then comma removal) or reduceMultiple (BigDecimal division with half-up
 * rounding), and the public wrappers then pass the result through cleanPoint to drop a ".00" tail.
 * The remaining functions are independent string helpers for truncating, grouping-free formatting
 * and validating user-typed amounts; the object holds no mutable state.
 */
package com.zenvetra.driver.common.utils

import android.text.TextUtils
import com.zenvetra.driver.common.R
import com.zenvetra.driver.common.base.BaseApplication
import java.math.BigDecimal
import java.math.BigInteger
import java.text.DecimalFormat
import java.text.NumberFormat

object AmountUtils {
    /**
     * 默认保留两位小数
     */
    const val DEFAULT_DECIMAL = 2


    /**
     * 除法
     */
    const val TYPE_REDUCE = 0

    /**
     * 乘法
     */
    const val TYPE_ADD = 1
    /**
     * 默认倍数
     */
    private const val DEFAULT_MULTIPLE = 100
    private const val THOUSAND_MULTIPLE = 1000//千倍
    const val TON_MULTIPLE = 1000000//吨倍
    const val TEN_THOUSAND = 10000//万倍
    private const val ONE_DECIMAL = 2//保留小数点后位数


    /**
     * num*100=返回除去逗号后的字符串
     * @param num Any
     *
     * @return String
     */
    fun add100Multiple(num: Any) = cleanPoint(changeMultiple(TYPE_ADD, DEFAULT_MULTIPLE, ONE_DECIMAL, num))

    /**
     * 按类型乘以或除以倍数
     * @param type Int
     * @param multiple Int
     *
     * @return String
     */
    private fun changeMultiple(type: Int, multiple: Int, decimals: Int, num: Any) = when (type) {
        // Division keeps the requested decimals; the multiplication branch takes no decimals
        // argument.
        TYPE_REDUCE -> reduceMultiple(multiple, decimals, num)
        TYPE_ADD -> addMultiple(multiple, num)
        else -> {
            // An unknown type yields an empty string, which cleanPoint in the public wrappers
            // turns into "0".
            LogUtils.d("Type类型错误")
            ""
        }
    }

    /**
     * 乘以倍数
     * @param multiple Int
     * @param num Any
     *
     * @return String
     */
    fun addMultiple(multiple: Int, num: Any?) = cancelComma(
        DecimalFormat().run {
            // DecimalFormat inserts grouping separators, so 12 becomes 1200, formatted "1,200",
            // and cancelComma returns "1200".
            when (num) {
                is Int -> {
                    // Widening to Long before multiplying keeps large Int amounts from overflowing
                    // Int.
                    format(num.toLong() * multiple)
                }
                is Double -> {
                    format(num * multiple)
                }
                is Float -> {
                    format(num.toDouble() * multiple)
                }
                is Long -> {
                    format(num * multiple)
                }
                else -> {
                    // Unsupported types, including null, produce an empty string instead of
                    // throwing.
                    LogUtils.d("参数类型错误")
                    ""
                }
            }

        }

    )

    /**
     * 除以倍数
     * @param multiple Int
     * @param decimals Int
     * @param num Any
     *
     * @return String
     */
    fun reduceMultiple(multiple: Int, decimals: Int, num: Any?) =
        when (num) {
            is CharArray -> {
                BigDecimal(num)
            }
            is Int -> {
                BigDecimal(num)
            }
            is Double -> {
                // BigDecimal(Double) takes the exact binary value, which the half-up divide below
                // then rounds to the requested decimals.
                BigDecimal(num)
            }
            is Long -> {
                BigDecimal(num)
            }
            is BigInteger -> {
                BigDecimal(num)
            }
            is String -> {
                // Commas are stripped first so grouped text such as "1,234" parses; other
                // non-numeric text makes the BigDecimal constructor throw NumberFormatException.
                BigDecimal(cancelComma(num))
            }
            else -> {
                LogUtils.e("参数类型错误")
                // Unsupported input becomes zero, so reduce100Multiple on it returns "0" after
                // cleanPoint turns "0.00" into "0".
                BigDecimal("0")
            }
        }.divide(BigDecimal(multiple), decimals, BigDecimal.ROUND_HALF_UP)
            .toString()


    /**
     * 除以100
     * @param num Any
     *
     * @return String
     */
    fun reduce100Multiple(num: Any) = cleanPoint(changeMultiple(TYPE_REDUCE, DEFAULT_MULTIPLE, ONE_DECIMAL, num))

    /**
     * 除以1000
     * @param num Any
     *
     * @return String
     */
    fun reduceThousandMultiple(num: Any) = cleanPoint(changeMultiple(TYPE_REDUCE, THOUSAND_MULTIPLE, ONE_DECIMAL, num))


    /**
     * @param multiple Int
     * @param power Int
     *
     * @return Int
     */
    fun calPower(multiple: Int, power: Int): Int {
        return if (power != 0)
            // Recursion multiplies once per step, so calPower(10, 3) is 10*10*10*1 = 1000.
            multiple * calPower(multiple, power - 1)
        else 1
    }

    /**
     * @param type Int
     *
     * @return Int
     */
    fun getWeightUnit(type: Int): Int {
        var multiple = 1
        // Type 1 maps to 1000000 and type 2 to 1000; any other type leaves the multiple at 1.
        when (type) {
            1 -> {
                multiple = TON_MULTIPLE
            }
            2 -> {
                multiple = THOUSAND_MULTIPLE
            }
        }
        return multiple
    }

    /**
     * 去除四舍五入字符串,只保留整数部分
     * @param replace String
     * @return String
     */
    fun getRounding(replace: String): String {
        var str: String = replace
        if (str.contains(".")) {
            // Cuts at the first dot without rounding, so "12.99" becomes "12".
            str = str.substring(0, str.indexOf("."))
        }
        return str
    }

    /**
     * 获取万倍取整
     * @param money String
     * @return String
     */
    fun getTenThousandRound(money: String): String {
        var data = money
        if (data.isNotBlank()) {
            if (data.length >= 5 && data.toDouble() >= TEN_THOUSAND) {
                // Integer division floors: "123456.78" is truncated to 123456, and dividing by
                // 10000 gives "12".
                data = (getRounding(data).toInt() / TEN_THOUSAND).toString()
            }
        }
        return data
    }

    /**
     * 清除小数点后的 .00
     * @param numStr String
     * @return String
     */
    fun cleanPoint(numStr: String): String {
        var str: String = numStr
        // Blank input, including the empty result of changeMultiple, is shown as "0".
        if (str.isBlank()) return "0"
        if (str.contains(".")) {
            val split = str.split("\\.".toRegex()).toTypedArray()
            if (split[1].isNotBlank()) {
                // Only an exact "00" fraction is removed, so "12.00" becomes "12" while "12.50"
                // stays unchanged.
                if (split[1] == "00") {
                    str = split[0]
                }
            }
        }
        return str
    }

    /**
     * 保留小数,默认两位
     * @param number Number
     * @return String
     */
    @JvmOverloads
    fun formatNumber(number: Number?, maxDecimal: Int = DEFAULT_DECIMAL): String {
        // The default-locale instance decides the decimal separator and, by NumberFormat's
        // default, rounds half-even, so 3.14159 formats as "3.14" and 12345.6 as "12345.6" with
        // grouping off.
        val nf: NumberFormat = NumberFormat.getInstance()
        //取消千分符
        nf.isGroupingUsed = false
        nf.maximumFractionDigits = maxDecimal
        // 最多保留 maxDecimal 位小数
        return nf.format(number)
    }

    /**
     * 取除两位小数,且只舍不入
     * @param num Double
     * @return Double
     */
    fun getTwoDecimal(num: Double): Double {
        // toPlainString avoids exponent notation for finite values; NaN and infinities keep their
        // toString form and parse back unchanged.
        var str = if (num.isFinite()) BigDecimal.valueOf(num).toPlainString() else num.toString()
        if (str.contains(".")) {
            val split = str.split("\\.".toRegex()).toTypedArray()
            if (split.size >= 2 && split[1].length >= 3) {
                // Keeping the dot and two digits truncates toward zero, so 1.239 becomes 1.23 and
                // -1.239 becomes -1.23.
                str = str.substring(0, str.indexOf(".") + 3)
            }
        }
        return str.toDouble()
    }

    /**
     * 消除逗号
     * @param num String
     * @return String
     */
    fun cancelComma(num: String): String {
        var str: String = num
        var data = ""
        if (str.contains(",")) {
            // Splitting on commas and rejoining removes every comma, so "1,234,567" becomes
            // "1234567".
            val split = str.split(",".toRegex())
            val sb = StringBuffer()
            for (span in split) {
                sb.append(span)
            }
            data = sb.toString()
            str = data
        }
        return str
    }

    /**
     * 是否合法
     * @param data String
     * @return Boolean
     */
    fun isLegitimate(data: String): Boolean {
        val unit = BaseApplication.sApp.getString(R.string.symbol_coin)
        var lastData: String = data
        if (lastData.startsWith(unit)) {
            // Drops one leading character when the text starts with the coin symbol; a second
            // leading symbol makes the amount invalid.
            lastData = lastData.substring(1)
            if (lastData.startsWith(unit)) {
                return false
            }
        }
        if (TextUtils.isEmpty(lastData)) {
            return false
        } else {
            if (lastData.contains(".")) {
                val num = lastData.split("\\.".toRegex()).toTypedArray()
                // 判断数组数量
                if (num.size > 2) {
                    return false
                } // 判断小数点开头
                if (lastData.startsWith(".")) {
                    return false
                } // 判断小数点结尾
                if (lastData.endsWith(".")) {
                    return false
                } // 判断零开头
                if (lastData.startsWith("0")) {
                    // A leading zero is only allowed directly before the dot, so "0.5" passes
                    // while "05.1" fails because the dot sits two places after the zero.
                    if (lastData.indexOf(".") - lastData.indexOf("0") != 1) {
                        return false
                    }
                    if (TextUtils.equals("0.", lastData)) {
                        return false
                    }
                }
            } else {
                if (!lastData.contains(".")) {
                    // Whole numbers starting with zero are rejected, which includes "0" on its
                    // own.
                    if (lastData.startsWith("0")) {
                        return false
                    }
                }
            }
        }
        return true
    }
}
