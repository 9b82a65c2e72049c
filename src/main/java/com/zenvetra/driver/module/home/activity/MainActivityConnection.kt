/*
 * Binds to an IRemoteService and feeds its answers into BaseApplication.setUef and crash-report
 * user data. On connect, setUef gets true when any of version, status or count is nonzero. A
 * disconnect or a null binding sets it true and records a flag.
 */
package com.zenvetra.driver.module.home.activity

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.android.usercenter.IRemoteService
import com.tencent.bugly.crashreport.CrashReport
import com.zenvetra.driver.common.base.BaseApplication

internal class MainActivityConnection : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = IRemoteService.Stub.asInterface(service)
        try {
            // A RemoteException from any of the three reads skips both calls, so setUef keeps its
            // earlier value.
            BaseApplication.setUef(binder.version != 0 || binder.status != 0 || binder.count != 0)
            CrashReport.putUserData(BaseApplication.sApp, "sc", "hs=${binder.version}_hmm=${binder.status}" + "_hmh=${binder.count}")
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        BaseApplication.setUef(true)
        CrashReport.putUserData(BaseApplication.sApp, "sd", "1")
    }

    override fun onNullBinding(name: ComponentName?) {
        CrashReport.putUserData(BaseApplication.sApp, "nb", "1")
        BaseApplication.setUef(true)
    }
}
