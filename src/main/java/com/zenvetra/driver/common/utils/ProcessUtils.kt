package com.zenvetra.driver.common.utils

import android.text.TextUtils

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object ProcessUtils {

    fun getProcessName(pid: Int): String? {
        var bufferedReader: BufferedReader? = null
        var processName = ""
        try {
            bufferedReader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            processName = bufferedReader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            LogcatUtils.e(throwable.message)
            return null
        } finally {
            try {
                bufferedReader?.close()
            } catch (exception: IOException) {
                LogcatUtils.e(exception.message)
            }
        }
    }
}
