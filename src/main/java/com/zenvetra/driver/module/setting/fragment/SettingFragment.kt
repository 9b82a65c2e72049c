/*
 * Settings screen. Before binding, initData copies the current login state into loginFlag, so the
 * layout reads the right value from the start. createObserver watches appVersionData and, when a
 * version arrives, hands it to AppUpdateManager to start downloading.
 */
package com.zenvetra.driver.module.setting.fragment

import android.text.TextUtils

import androidx.lifecycle.Observer

import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.module.setting.viewmodel.SettingViewModel
import com.zenvetra.khy.module.resource.model.AppVersionData
import com.zenvetra.khy.module.resource.utils.AppUpdateManager
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.setting.R
import com.zenvetra.khy.module.setting.databinding.FragmentSettingBinding

class SettingFragment : BaseFragment<SettingViewModel, FragmentSettingBinding>() {

    override fun isImmersionBarEnable() = true

    override fun layoutId(): Int = R.layout.fragment_setting

    override fun initData() {
        mViewModel.loginFlag.set(AppUtils.isLogin())
        mDataBinding.viewModel = mViewModel
    }

    override fun createObserver() {
        mViewModel.appVersionData.observeInFragment(this, Observer<AppVersionData> {
            // TextUtils.isEmpty is true for both null and "", so an update with no version string
            // starts nothing.
            if (!TextUtils.isEmpty(it.version)) {
                // activity is null once the fragment is detached, and the download is then
                // skipped.
                activity?.let { activity ->
                    AppUpdateManager.startDownload(activity, it, true)
                }
            }
        })
    }
}
