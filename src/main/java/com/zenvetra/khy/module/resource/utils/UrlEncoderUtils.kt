/*
 * Reports whether a string already looks URL-encoded, judging only by the first '%' that has two
 * characters after it.
 */
package com.zenvetra.khy.module.resource.utils

class UrlEncoderUtils private constructor() {

    init {
        throw IllegalStateException("you can't instantiate me!")
    }

    companion object {
        /**
         * 判断字符串是否已URL编码（以第一个后面还有两个字符的%为准）
         */
        @JvmStatic
        fun hasUrlEncoded(str: String): Boolean {
            var encode = false
            for (i in str.indices) {
                // Examples: "a%2Fb" gives true. "100%x" gives false, because its '%' lacks two
                // following characters and is skipped. "%zz%41" gives false, because the scan
                // stops at the first candidate.
                if (str[i] == '%' && i + 2 < str.length) {
                    val char1 = str[i + 1]
                    val char2 = str[i + 2]
                    if (isValidHexChar(char1) && isValidHexChar(char2)) {
                        encode = true
                    }
                    break
                }
            }
            return encode
        }

        private fun isValidHexChar(char: Char): Boolean {
            return (char in '0'..'9') || (char in 'a'..'f') || (char in 'A'..'F')
        }
    }
}
