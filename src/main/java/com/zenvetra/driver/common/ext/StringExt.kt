/*
 * Extension helpers for phone masking, MD5 hex digests, file-name extraction, input validation,
 * URL query parsing, trailing-zero trimming and conversion of Long or Double amounts and weights.
 * The length constants above set the thresholds for the password, verification-code and phone
 * checks. Formatting and unit conversion are handed to AmountUtils and DateUtils, and the slash
 * separator is read from BaseApplication.sApp, so the application must be set up before
 * getPicEndTag runs.
 */
package com.zenvetra.driver.common.ext

import com.zenvetra.driver.common.R
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.AmountUtils
import com.zenvetra.driver.common.utils.DateUtils
import java.security.MessageDigest
import java.util.regex.Pattern

/**
 * 验证码最小长度
 */
const val REGEX_VER_CODE = 4

/**
 * 正则，用户密码长度
 */
const val REGEX_PASSWORD_MIN_LENGTH = 6

/**
 * 密码校验第二版：
 * 最少8位，最多12位
 * 必须同时包含大写字母、小写字母和数字
 */
const val REGEX_PASSWORD_MIN_LENGTH_V2 = 8


/**
 * 手机号码长度
 */
const val REGEX_PHONE_NUMBER = 11
const val QUESTION_MARK = "?"
const val JOINER = "&"
const val EQUAL_SIGN = "="

/**
 * 手机号前3位，后4位
 */
fun String?.getHidePhoneNumber(): String {
    // A null receiver yields "null" through toString(). Example: "13812345678" becomes
    // "138****5678". A 7-character input gets an empty suffix.
    return if (isNullOrBlank() || length < 7) this.toString()
    else {
        val prefix = this.substring(0, 3)
        val suffix = this.substring(7)
        "$prefix****$suffix"
    }
}

/**
 * 转为MD5
 */
fun String.md5(): String {
    val md = MessageDigest.getInstance("MD5")
    // hex() writes each byte as two uppercase hex digits, so the digest string is always 32
    // characters.
    return md.digest(this.toByteArray()).hex()
}

/**
 * 根据斜杠分割，取最后一段文件名
 */
fun String?.getPicEndTag(): String{
    if (this.isNullOrBlank()) return ""
    val slash = BaseApplication.sApp.getString(R.string.symbol_slash)
    if (this.contains(slash)){
        val fileNames = this.split(slash)
        if (fileNames.isNotEmpty()){
            val endTag = fileNames[fileNames.size - 1]
            // A trailing separator leaves a blank last segment, so "a/b/" is returned whole.
            if(!endTag.isBlank()){
                return endTag
            }
        }
    }
    return this
}

fun ByteArray.hex(): String {
    return joinToString("") { "%02X".format(it) }
}

/**
 * 判断是否是数字
 * @return 是否是数字
 */
fun String.isNumeric():Boolean{
    if (this.isBlank())
        return false

    val strPatt = "[0-9]+"
    return Regex(strPatt).matches(this)
}

/**
 * 密码强度校验
 */
fun String.checkPassword(): Boolean {
    if (isBlank()) return false
    // Only the length is checked, so any 6 or more non-blank characters pass.
    return !(length < REGEX_PASSWORD_MIN_LENGTH)
}

/**
 * 密码第二版强度校验
 */
fun String.checkPasswordV2(): Boolean {
    if (this.isBlank()) return false
    return if (this.length < REGEX_PASSWORD_MIN_LENGTH_V2) {
        false
    } else {
        // This pattern also caps the length at 12, allows only letters and digits, and needs a
        // lowercase letter, an uppercase letter and a digit. "Abc12345" passes and "abc12345"
        // fails.
        val pattern = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{8,12}$"
        Pattern.matches(pattern, this)
    }
}

fun String.checkPhoneNumber(): Boolean {
    // The length must be exactly 11, so the optional +86 prefix in the pattern can never match
    // here.
    if (this.isBlank() || length != REGEX_PHONE_NUMBER)
        return false

    return Regex("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$")
        .matches(this)
}

/**
 * 校验验证码
 */
fun String.checkVerCode(): Boolean{
    if(this.isBlank()) return false
    return !(length < REGEX_VER_CODE)
}

/**
 * 将url参数解析为Map
 */
fun String.UrlForMap(): MutableMap<String, String> {
    val map = mutableMapOf<String, String>()
    if (isBlank() || !this.contains(QUESTION_MARK) || this@UrlForMap.indexOf(QUESTION_MARK) == length - 1)
        return map
    var groupStr = substring(this.indexOf(QUESTION_MARK) + 1)
    val groups = groupStr.split(JOINER)
    for (group in groups) {
        if (!group.contains(EQUAL_SIGN))
            continue
        val kv = group.split(EQUAL_SIGN)
        // Every "=" splits the pair, so "a=b=c" stores a→b. A repeated key keeps its last value,
        // and nothing is URL-decoded. For "x?a=1&b&c=2" the result is {a=1, c=2}.
        map[kv[0]] = kv[1]
    }
    return map
}

/**
 * 从URL截取webview的url地址
 */
fun String.getWebForUrl(): String {
    val key = "url="
    // Everything after the first "url=" is returned, including any parameters that follow it.
    return if (this.contains(key) && this.startsWith("web")) {
        val subStart = this.indexOf(key)
        substring(subStart + key.length)
    } else {
        ""
    }
}

/**
 * 首字母大写
 */
fun String.toFirstUpperCase(): String {
    if (isBlank()) return ""
    return if (length <= 1)
        this.uppercase()
    else {
        val start = substring(0, 1).uppercase()
        start + substring(1)
    }
}

fun String.trimZero(): String {
    if (isBlank() || !this.contains("."))
        return this
    var result = this
    // "1.500" becomes "1.5" and "2.00" becomes "2". Once the dot is gone the loop breaks, so
    // "10.0" stops at "10".
    while (result.endsWith("0") || result.endsWith("."))
        if (result.contains("."))
            result = result.substring(0, result.length - 1)
        else
            break
    return result
}

fun String.matchPhoneNumber(): Boolean {
    val pattern =
        Regex("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$")
    return pattern.matches(this)
}

/**
 * 时间戳格式化
 */
fun Long.toTimeStrForMDHS(): String{
    return DateUtils.timeStamp2Date(this)
}

fun Long?.gramToTon(): String? {
    return this?.let { AmountUtils.reduceMultiple(1000000, 2, it) }
}

/**
 * 获取指定单位重量
 */
fun Long?.getWeightForUnit(unit: Int = 1):String?{
    // The unit lookup runs even when the receiver is null, and only the result is null then.
    val weightUnit = AmountUtils.getWeightUnit(unit)
    return this?.let { AmountUtils.reduceMultiple(weightUnit, 2, it) }
}

fun Double?.reduceThousandMultiple(): String?{
    return this?.let { AmountUtils.reduceThousandMultiple(it) }
}

fun Long?.reduce100Multiple(): String?{
    return this?.let { AmountUtils.reduce100Multiple(it) }
}
