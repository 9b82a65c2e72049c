/*
 * Looks up running processes and services by name through ActivityManager, starts a service in the
 * way the API level needs, and tells whether the caller runs in the app's default process. Each
 * helper reads fresh system state and keeps none of its own, so they may be called in any order.
 */
package com.zenvetra.driver.locationsdk.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import kotlin.jvm.JvmStatic

object ServiceUtils {

    /**
     * @description 判断某个进程是否在运行
     * @param context
     * @param processName 进程名
     * @return 是否在运行
     */
    @JvmStatic
    fun isRunningTaskExist(context: Context, processName: String): Boolean {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list is treated as "not running"; otherwise the first entry whose name
        // matches ends the loop with true.
        val processList: List<ActivityManager.RunningAppProcessInfo> =
            activityManager.runningAppProcesses ?: return false
        for (info in processList) {
            if (info.processName == processName) {
                return true
            }
        }
        return false
    }

    /**
     * 检查Service状态
     *
     * @param ctx
     * @return true 正在运行, false 服务已被杀死
     */
    @JvmStatic
    fun isServiceRunning(ctx: Context, className: String): Boolean {
        val manager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var isRunning = false
        // Integer.MAX_VALUE asks for every running service, and the loop does not stop at a match:
        // the result is true if any entry's class name equals className.
        val serviceList = manager.getRunningServices(Integer.MAX_VALUE)
        if (serviceList != null) {
            for (i in serviceList.indices) {
                if (className == serviceList[i].service.className)
                    isRunning = true
            }
        }
        return isRunning
    }

    @JvmStatic
    fun startService(context: Context, intent: Intent?) {
        // From API 26 the foreground variant is used, posted to the main looper so it runs on the
        // main thread after the current message; below 26 the plain start runs at once on the
        // calling thread.
        if (Build.VERSION.SDK_INT >= 26) {
            Handler(Looper.getMainLooper())
                .post {
                    context.startForegroundService(intent)
                }
        } else {
            context.startService(intent)
        }
    }

    fun isMain(application: Application): Boolean {
        // Finds the entry whose pid is this process's pid; if the manager or its list is null, or
        // no entry matches, processName keeps its initial value.
        val pid = Process.myPid()
        var processName: String = ""
        @SuppressLint("WrongConstant")
        val manager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (manager != null && manager.runningAppProcesses != null) {
            for (process in manager.runningAppProcesses) {
                if (process.pid == pid) {
                    processName = process.processName
                    break
                }
            }
        }
        // True only when this process's name equals the package name, which on Android is the
        // default process rather than one declared with its own process name.
        return processName == application.packageName
    }

}
