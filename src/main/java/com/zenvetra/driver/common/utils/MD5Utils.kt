/*
 * Hashes a string to MD5 and returns lowercase hex, 32 characters per successful hash, or logs the
 * failure and returns an empty string.
 */
package com.zenvetra.driver.common.utils

import java.security.MessageDigest

import okhttp3.internal.and

object MD5Utils {
    /**
     * 16进制
     */
    fun digest(password: String): String {
        try {
            val digest = MessageDigest.getInstance("MD5")
            val result = digest.digest(password.toByteArray(charset("UTF-8")))
            val sb = StringBuilder()
            for (b in result) {
                // 与运算
                val number = b.and(0xff)
                //刻意转换成16进制
                val str = Integer.toHexString(number)
                // A byte below 0x10 gives a single digit, e.g. 0x0a becomes "a", so the padding 0
                // keeps every byte at two characters.
                if (str.length < 2) {
                    // 不足两位补0
                    sb.append(0)
                }
                sb.append(str)
            }
            return sb.toString()
        } catch (e: Exception) {
            LogcatUtils.e(e.message)
        }
        return ""
    }
}
