/*
 * Hosts the login flow in a navigation graph whose start page depends on the request code in the
 * launching intent, and sends back presses through that graph's back stack. When nothing is left
 * to pop, it opens the main screen and closes itself. It also asks for the latest app version and
 * starts a download for each version emitted. On every resume it clears other activities and
 * closes if a virtual environment is detected.
 */
package com.zenvetra.driver.module.login.activity

import androidx.activity.OnBackPressedCallback
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.zenvetra.driver.common.base.BaseVMActivity
import com.zenvetra.driver.common.utils.ActivityStackHelper
import com.zenvetra.driver.module.login.R
import com.zenvetra.driver.module.login.databinding.ActivityLoginBinding
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.utils.AppUpdateManager
import com.zenvetra.khy.module.resource.utils.VirtualEnvironmentDetector
import com.zenvetra.khy.module.resource.viewmodel.CommonViewModel

class LoginActivity : BaseVMActivity<CommonViewModel, ActivityLoginBinding>() {

    var agreeFlag = false
    /**
     * Stays 1001 when the intent has no extras or no "login_request_code" key.
     */
    var loginRequestCode = 1001

    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        intent?.extras?.run {
            loginRequestCode = this.getInt("login_request_code", 1001)
        }

        findNavController(R.id.login_host_fragment).run {
            val navi = this.navInflater.inflate(R.navigation.login_navigation)
            navi.setStartDestination(R.id.LoginFragment)
            // 请求码为 1005 时，起始页改为活体检测页
            if (loginRequestCode == 1005) {
                navi.setStartDestination(R.id.LiveDetectFragment)
            }
            // Passing the intent extras gives the start page the same arguments this activity
            // received.
            setGraph(navi, intent?.extras)
            dispatcherBackPressed(this)
        }
    }

    private fun dispatcherBackPressed(controller: NavController) {
        // The callback is tied to this activity's lifecycle and enabled from the start.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // popBackStack returns false when the current page is the last one, so back on the
                // start page leaves login for the main screen.
                if (!controller.popBackStack()) {
                    KhyAppRouter.jumpMain()
                    this@LoginActivity.finish()
                }
            }

        })
    }


    override fun initData() {
        // The observer is registered before getNewAppVersion runs, and each emitted version starts
        // a download.
        mViewModel.appVersionData.observeInActivity(this) {
            AppUpdateManager.startDownload(this@LoginActivity, it)
        }
        mViewModel.getNewAppVersion()
    }

    override fun onResume() {
        super.onResume()
        // This runs on each resume, not just on creation, so other activities opened meanwhile are
        // cleared too.
        ActivityStackHelper.clearAndFinishOtherActivity("LoginActivity")
        if (VirtualEnvironmentDetector.isVirtualEnvironment(this)) {
            finish()
        }
    }

    override fun isImmersionBarEnable(): Boolean {
        return false
    }
}
