/*
 * Formats integer amounts (cents, grams) and metre distances as plain decimal strings or whole
 * kilometres, using BigDecimal with trailing zeros stripped.
 */
package com.zenvetra.driver.common.ext

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.math.ceil

/**
 * 分转元
 */
fun cent2Yuan(cent: Long): String {
    // Dividing by 100 is always exact, so no scale is given. 150 becomes 1.50, which is stripped
    // to "1.5".
    val cny = BigDecimal.valueOf(cent).divide(BigDecimal(100)).stripTrailingZeros().toPlainString()
    // Zero strips to "0", so it is shown as "0.00".
    return if(cny == "0") "0.00" else cny
}

/**
 * g 转吨
 */
fun g2Ton(value: Long):String{
    // HALF_UP at 3 places: 1234 g becomes 0.001, and 1500000 g becomes "1.5".
    return  BigDecimal.valueOf(value).divide(1000000.toBigDecimal(), 3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
}

/**
 * g 转 kg
 */
fun g2kg(value: Long): String{
    return  BigDecimal.valueOf(value).divide(1000.toBigDecimal(), 3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
}

/**
 * 米到公里
 */
fun m2Km(meters: Double): String {
    return try {
        // Parsing the Double's string avoids binary expansion. RoundingMode.UP rounds 1201 m to
        // "1.3". NaN or infinity fail to parse and give "0".
        BigDecimal(meters.toString()).divide(BigDecimal(1000), 1, RoundingMode.UP).stripTrailingZeros().toPlainString()
    } catch (e: Exception) {
        e.printStackTrace()
        "0"
    }
}

/**
 * 米到公里（向上取整）
 */
fun metersToKilometers(meters: Double):Int{
    // Negative input gives 0. Otherwise any started kilometre counts: 1001 m gives 2.
    return when{
        meters < 0 -> 0
        else -> ceil(meters / 1000).toInt()
    }
}

/**
 * 分转元
 */
fun cent2Yuan(cent: String): String {
    return try {
        // Unparseable text throws and falls through to "0.00".
        val cny = BigDecimal(cent).divide(BigDecimal(100)).stripTrailingZeros().toPlainString()
        if (cny == "0") "0.00" else cny
    } catch (e: Exception) {
        e.printStackTrace()
        "0.00"

    }
}
