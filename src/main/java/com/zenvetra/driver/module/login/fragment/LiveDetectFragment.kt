/*
 * Drives the live-detection screen. Back presses go to the view model. A checkPermission event
 * asks for camera and audio permission, and the view model fetches a liveVerifyToken only after
 * that is granted. When the token arrives, the application starts live detection and a web page is
 * opened with it. initData binds the view model to the layout and moves stored user login data
 * into the memory cache.
 */
package com.zenvetra.driver.module.login.fragment

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer

import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.constant.PERMISSION_CAMERA_AND_AUDIO
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.login.R
import com.zenvetra.driver.module.login.databinding.FragmentLiveDetectBinding
import com.zenvetra.driver.module.login.viewmodel.LiveDetectViewModel
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.WebManager

class LiveDetectFragment : BaseFragment<LiveDetectViewModel, FragmentLiveDetectBinding>() {

    override fun layoutId() = R.layout.fragment_live_detect

    override fun isImmersionBarEnable(): Boolean {
        return true
    }

    override fun initImmersionBar() {
        this.immersionBar {
            statusBarView(mDataBinding.statusView)
            statusBarDarkFont(true)
        }
    }

    override fun initView() {
        // The callback is registered with viewLifecycleOwner, so it goes away with the view; it is
        // created enabled, so it takes over back presses from the activity's default handling.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    mViewModel.back()
                }
            })
    }

    override fun createObserver() {
        mViewModel.liveVerifyToken.observeInFragment(this, Observer {
            BaseApplication.sApp.doLiveDetect()
            WebManager.jumpWebPage(it)
        })

        mViewModel.checkPermission.observeInFragment(this, Observer {
            launcher(PERMISSION_CAMERA_AND_AUDIO) { isGranted, _, _ ->
                if (isGranted) {
                    // A denial only shows a toast, and nothing is fetched until checkPermission
                    // emits again.
                    mViewModel.fetchLiveVerifyToken()
                } else {
                    toasty("需要允许相机和录音权限")
                }
            }
        })
    }

    override fun initData() {
        mDataBinding.viewModel = mViewModel

        AppUtils.moveUserLoginData2MemCache()
    }

}
