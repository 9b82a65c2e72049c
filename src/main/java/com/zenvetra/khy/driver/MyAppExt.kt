/*
 * Runs startup checks from the application's hooks: attachBaseContext ends the process when a
 * debugger is attached, then passes the result of NativeDetect.checkApp to signatureAuthCheck;
 * init passes that result to checkPMProxy.
 */
package com.zenvetra.khy.driver

import android.content.Context
import android.os.Debug
import com.android.appcenter.NativeDetect
import com.zenvetra.driver.common.utils.check15
import com.zenvetra.driver.common.utils.checkPMProxy
import com.zenvetra.driver.common.utils.signatureAuthCheck
import kotlin.system.exitProcess

object MyAppExt {
    fun attachBaseContext(context: Context) {
        if (Debug.isDebuggerConnected()) {
            // Exits with status 0 before any check below runs.
            exitProcess(0)
        }
        // An Exception from these calls is dropped, so startup goes on.
        try {
            val appName = NativeDetect.checkApp(context)
            check15()
            signatureAuthCheck(context, appName)
        } catch (e: Exception) {
        }
    }

    fun init(context: Context) {
        try {
            val appName = NativeDetect.checkApp(context)
            checkPMProxy(context, appName)
        } catch (e: Exception) {
        }
    }

    const val appSpec = "52cdad6a95b56658276ef9bf56e66e22"
}
