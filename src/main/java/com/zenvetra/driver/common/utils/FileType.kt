/*
 * Identifies a file as jpg, png or pdf by reading its first ten bytes, turning them into hex text
 * and comparing that text with known header prefixes. It returns an empty string when nothing
 * matches or when opening or reading the file fails.
 */
package com.zenvetra.driver.common.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Locale

import okhttp3.internal.and

object FileType {

    private val FILE_TYPE_MAP = mutableMapOf(
        "ffd8ffe000104a464946" to "jpg", //JPEG (jpg)
        "89504e470d0a1a0a0000" to "png", //PNG (png)
        "255044462d312e" to "pdf" //PDF (pdf)
    )


    const val tag = "save_file"

    /**
     * 将要读取文件头信息的文件的byte数组转换成string类型表示
     * @param src 要读取文件头信息的文件的byte数组
     * @return 文件头信息
     */
    private fun bytesToHexString(src: ByteArray?): String? {
        val builder = StringBuilder()
        if (src == null || src.isEmpty()) {
            return null
        }
        for (aSrc in src) {
            // Masking with 0xFF keeps negative bytes in 0..255 so the hex has no sign extension.
            // Values below 16 get a leading zero, so 0x0a becomes "0a" and every byte adds exactly
            // two characters.
            val v = aSrc and 0xFF
            val hv = Integer.toHexString(v)
            if (hv.length < 2) {
                builder.append(0)
            }
            builder.append(hv)
        }
        return builder.toString()
    }


    fun getFileType(file: File?): String? {
        var result = ""
        try {
            val fileInputStream = FileInputStream(file)
            // The buffer is always ten bytes long. If the file is shorter, the unread bytes stay
            // zero, so the hex string is still twenty characters.
            val buffer = ByteArray(10)
            fileInputStream.use { it.read(buffer, 0, 10) }

            val fileType = bytesToHexString(buffer)
            if (fileType.isNullOrBlank()) {
                return result
            }
            // A match counts in either direction. Because the keys are no longer than the
            // twenty-character header, this comes down to the key being a prefix of the header.
            // Entries are checked in insertion order.
            for ((key, value) in FILE_TYPE_MAP.entries) {
                if (key.lowercase(Locale.ROOT)
                        .startsWith(fileType.lowercase(Locale.ROOT)) || fileType.lowercase(
                        Locale.ROOT
                    ).startsWith(key.lowercase(Locale.ROOT))
                ) {
                    return value
                }
            }
        } catch (e: FileNotFoundException) {
            LogcatUtils.e(tag, e.message)
        } catch (e: IOException) {
            LogcatUtils.e(tag, e.message)
        }
        return result
    }
}
