/*
 * Hosts one web fragment, and the bundle decides which one: ThirdH5WebFragment when
 * third_h5_request_code is 1004, H5WebFragment otherwise. The activity bundle becomes the
 * fragment's arguments. A new intent swaps in its extras, if it has any, and makes the same
 * fragment update and reload. Between onStart and onStop the activity binds to RemoteService. Its
 * reported values, or a failed bind, a null binding or a disconnection, set BaseApplication's flag
 * and record crash-report user data. onResume finishes the activity whenever
 * VirtualEnvironmentDetector reports a virtual environment.
 */
package com.zenvetra.driver.module.web.activity

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.android.usercenter.IRemoteService
import com.android.usercenter.RemoteService
import com.tencent.bugly.crashreport.CrashReport
import com.zenvetra.driver.common.base.BaseActivity
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.module.web.R
import com.zenvetra.driver.module.web.fragment.CommonWebFragment
import com.zenvetra.driver.module.web.fragment.H5WebFragment
import com.zenvetra.driver.module.web.fragment.ThirdH5WebFragment
import com.zenvetra.khy.module.resource.utils.VirtualEnvironmentDetector

class WebActivity : BaseActivity() {
    /**
     * Stays 0 unless the bundle carries third_h5_request_code, so a missing key selects
     * H5WebFragment.
     */
    var h5RequestCode = 0
    /**
     * Kept so onNewIntent can reach the fragment already added instead of creating another; it is
     * null until initData runs.
     */
    var fragment: CommonWebFragment<*>? = null

    override fun layoutId(): Int {
        return R.layout.layout_frame
    }

    override fun initData() {
        val bundle = this.bundle
        if (null != bundle && bundle.containsKey("third_h5_request_code")) {
            h5RequestCode = bundle.getInt("third_h5_request_code")
        }
        fragment = if (h5RequestCode == 1004) {
            val arguments: Bundle? = this.bundle
            val fragmentClass = FragmentFactory.loadFragmentClass(classLoader, ThirdH5WebFragment::class.java.name)
            val instance: Fragment = fragmentClass.getConstructor().newInstance()
            if (null != arguments) {
                arguments.classLoader = instance.javaClass.classLoader
                instance.arguments = arguments
            }
            instance as ThirdH5WebFragment
        } else {
            val arguments: Bundle? = this.bundle
            val fragmentClass = FragmentFactory.loadFragmentClass(classLoader, H5WebFragment::class.java.name)
            val instance: Fragment = fragmentClass.getConstructor().newInstance()
            if (null != arguments) {
                arguments.classLoader = instance.javaClass.classLoader
                instance.arguments = arguments
            }
            instance as H5WebFragment
        }
        val current = fragment
        if (null != current) {
            addFragment(R.id.frame, current)
        }
    }

    override fun isImmersionBarEnable(): Boolean {
        return false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val extras = intent?.extras
        if (null != extras) {
            // When the new intent has no extras, the previous bundle is kept and handed to the
            // fragment again.
            this.bundle = extras
        }
        if (null != fragment) {
            // updateData runs before loadUrl, so the fragment has the new bundle before it loads.
            fragment!!.updateData(this.bundle)
            fragment!!.loadUrl()
        }
    }

    override fun onResume() {
        super.onResume()
        if (VirtualEnvironmentDetector.isVirtualEnvironment(this)) {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // bindService returns false when the service cannot be bound, and the flag is set true in
        // that case too.
        if (!bindService(Intent(applicationContext, RemoteService::class.java), connection, BIND_AUTO_CREATE)) {
            BaseApplication.setUef(true)
        }
    }

    override fun onStop() {
        super.onStop()
        // The matching unbind for the bind made in onStart.
        unbindService(connection)
    }

    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val remoteService: IRemoteService = IRemoteService.Stub.asInterface(service)
            try {
                // The flag is true if any of the three values is nonzero. For example, version 0,
                // status 0 and count 1 give true, while all zeros give false.
                BaseApplication.setUef(remoteService.version != 0 || remoteService.status != 0 || remoteService.count != 0)
                // Recorded under key "sc" in the form "hs=0_hmm=0_hmh=1".
                CrashReport.putUserData(
                    BaseApplication.sApp,
                    "sc",
                    "hs=" + remoteService.version + "_hmm=" + remoteService.status + "_hmh=" + remoteService.count
                )
            } catch (e: RemoteException) {
                // A remote failure is only printed; the exception itself does not set the flag.
                e.printStackTrace()
            }
        }

        // Both a null binding and a disconnection set the flag true and leave a "1" marker under
        // their own key.
        override fun onNullBinding(name: ComponentName?) {
            BaseApplication.setUef(true)
            CrashReport.putUserData(BaseApplication.sApp, "nb", "1")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            BaseApplication.setUef(true)
            CrashReport.putUserData(BaseApplication.sApp, "sd", "1")
        }
    }
}
