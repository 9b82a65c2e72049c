/*
 * Looks up a process name by reading its command line from procfs, trimming it, and closing the
 * reader on every path.
 */
package com.zenvetra.driver.common.utils

import android.app.Application
import android.os.Build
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
                // Characters at or below a space include NUL, so the NUL padding that cmdline
                // leaves after the name is stripped.
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            LogcatUtils.e(throwable.message)
            // A host without this process's /proc entry still names the process.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else null
        } finally {
            // Runs after either return. It closes a reader that was opened and skips one that was
            // never created because the open failed.
            try {
                bufferedReader?.close()
            } catch (exception: IOException) {
                LogcatUtils.e(exception.message)
            }
        }
    }
}
