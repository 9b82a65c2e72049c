/*
 * Checks whether the app process is being traced by reading its own /proc status file, and ends
 * the process if it is. checkDebuggableInNotDebugModel is the entry point: it first exits when
 * AppUtils.isDebug is true, then exits if the tracer check reports a tracer.
 */
package com.zenvetra.driver.common.utils

import android.os.Process
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.Locale

object DebuggerUtils {
    /**
     * Scans the lines until one contains "TracerPid" and returns true if its value is not zero.
     * Any exception is logged and gives false, including a missing file or a value that does not
     * parse as a number.
     */
    private fun isUnderTraced(): Boolean {
        val pid = Process.myPid()
        val f = String.format(Locale.US, "/proc/%d/status", pid)
        val st = File(f)
        try {
            BufferedReader(FileReader(st)).use { br ->
            while (true) {
                val tmp = br.readLine() ?: break
                if (tmp.contains("TracerPid")) {
                    var dotPos = 0
                    val tmpSplit = tmp.split(":".toRegex()).toTypedArray()
                    // A line that does not split into exactly two parts is skipped, and the scan
                    // goes on to the next line.
                    if (tmpSplit.size == 2) {
                        val tmpValue = tmpSplit[1]
                        // trim whitespace and control characters from both ends
                        var p = 0
                        var index = tmpValue.length - 1
                        var flag = false
                        // p moves right past characters at or below 0x20 until it reaches a
                        // visible one. Then flag flips and index moves left the same way. For
                        // "\t1234 ", p ends at 1 and index at 4, which gives "1234".
                        while (p <= index) {
                            val char = tmpValue[if (flag) index else p]
                            if (!flag) {
                                if (char.code > 0x20) {
                                    flag = true
                                } else {
                                    p++
                                }
                            } else if (char.code > 0x20) {
                                break
                            } else {
                                index--
                            }
                        }
                        dotPos = index + 1
                        // If the value is all whitespace, p reaches the end and the substring is
                        // empty. toInt then throws, and the catch below returns false.
                        val tracePid = tmpValue.subSequence(p, dotPos).toString().toInt()
                        if (tracePid != 0) {
                            return true
                        }
                    }
                }
            }
            }
        } catch (e: Exception) {
            LogcatUtils.e(e.message)
        }
        return false
    }

    fun checkDebuggableInNotDebugModel() {
        if (AppUtils.isDebug) {
            System.exit(0)
            // The throw makes sure nothing after this line runs, even if System.exit were to
            // return.
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }
        if (isUnderTraced()) {
            System.exit(0)
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }
    }
}
