/*
 * Runs the phone-number login screen and blocks its entry points behind a privacy popup while
 * AppUtils.firstEnter is true. initData binds the view model, requests the platform config, logs
 * the stored base and web URLs, and shows the popup on first entry. Accepting the popup clears
 * firstEnter, hides the divider, focuses the phone input, shows the keyboard and starts the
 * application's deferred anchor task. Focusing the phone field, tapping the divider or tapping the
 * forgot link shows the popup again until it is accepted. The forgot and login actions also need
 * agreeFlag, and without it they hide the keyboard and shake the agreement footer.
 */
package com.zenvetra.driver.module.login.fragment

import android.view.View
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.common.ext.hideSoftKeyboard
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.common.ext.showSoftKeyboard
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.MMKVUtils
import com.zenvetra.driver.module.login.R
import com.zenvetra.driver.module.login.databinding.FragmentLoginBinding
import com.zenvetra.driver.module.login.viewmodel.LoginViewModel
import com.zenvetra.khy.module.resource.callback.DialogClickListener
import com.zenvetra.khy.module.resource.dialog.PrivacyPopWindow
import com.zenvetra.khy.module.resource.utils.AppUtils
import kotlinx.coroutines.delay

class LoginFragment : CommonLoginFragment<LoginViewModel, FragmentLoginBinding>() {

    /**
     * Built lazily by showPrivacyPopWindow, so later calls reuse the same popup and listener.
     */
    var privacyPopWindow: PrivacyPopWindow? = null

    override fun layoutId(): Int {
        return R.layout.fragment_login
    }

    override fun initImmersionBar() {
        immersionBar {
            fitsSystemWindows(false)
            statusBarDarkFont(true)
        }
    }

    override fun initData() {
        mDataBinding.viewModel = mViewModel
        mViewModel.getPlatformConfig()
        val baseUrl = MMKVUtils.getString("api_base_url", "")
        val webUrl = MMKVUtils.getString("api_web_url", "")
        LogcatUtils.d("baseUrl = $baseUrl, webUrl = $webUrl")
        // 首次进入显示隐私政策弹框，同意才进入登录界面
        if (AppUtils.firstEnter) {
            showPrivacyPopWindow()
        }
    }
    private fun showPrivacyPopWindow() {
        // Only the first call builds the popup. Cancel only dismisses it and leaves firstEnter
        // true, so the next blocked interaction shows it again.
        if (null == privacyPopWindow) {
            privacyPopWindow = PrivacyPopWindow(requireContext())
            privacyPopWindow?.setDialogListener(object : DialogClickListener {
                override fun cancelClick() {
                    privacyPopWindow?.dismiss()
                }

                override fun sureClick() {
                    privacyPopWindow?.dismiss()
                    AppUtils.firstEnter = false
                    mDataBinding.divider.visibility = View.GONE
                    mDataBinding.phoneInput.requestFocus()
                    // 显示键盘
                  showSoftKeyboard(activity)
                  // Runs only on acceptance, after firstEnter has been cleared.
                  BaseApplication.sApp.lateStartAnchorTask()
                }
            })
        }
        privacyPopWindow?.showPopupWindow()
    }
    override fun initView() {
        mDataBinding.phoneInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (AppUtils.firstEnter) {
                    showPrivacyPopWindow()
                    // While firstEnter is true, the divider is shown and takes focus away from the
                    // phone input, so the input does not keep focus before the popup is accepted.
                    mDataBinding.divider.visibility = View.VISIBLE
                    mDataBinding.divider.requestFocus()
                    return@setOnFocusChangeListener
                } else {
                    // 显示键盘
                    showSoftKeyboard(activity)
                }
            }
        }
        mDataBinding.divider.setOnClickListener {
            if (AppUtils.firstEnter) {
                showPrivacyPopWindow()
                return@setOnClickListener
            }
            // After acceptance, a divider tap hides it and gives focus back to the phone input,
            // whose focus listener then raises the keyboard.
            mDataBinding.divider.visibility = View.GONE
            mDataBinding.phoneInput.requestFocus()
        }
        mDataBinding.forgetText.setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(id: Int) {
                if (AppUtils.firstEnter) {
                    showPrivacyPopWindow()
                    return
                }
                if (agreeFlag) {
                    mViewModel.onClick(R.id.txt_login_pw)
                } else {
                    hideSoftKeyboard(activity)
                    shake(mDataBinding.footer.root)
                }
            }
        })
        mDataBinding.loginButton.setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(id: Int) {
                // Unlike the forgot link, this handler does not check firstEnter and only needs
                // agreeFlag.
                if (agreeFlag) {
                    mViewModel.onClick(R.id.btn_get_ver_code)
                } else {
                    hideSoftKeyboard(activity)
                    shake(mDataBinding.footer.root)
                }
            }
        })

        // 延迟显示键盘（输入手机号页面）
        launchWhenResumed {
            delay(600)
            // Focuses the field and opens the keyboard only when the phone field is still empty,
            // so text already entered is left alone.
            if (mDataBinding.phoneInput.text.isNullOrBlank()) {
                mDataBinding.phoneInput.requestFocus()
                // 显示键盘
                showSoftKeyboard(activity)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mDataBinding.footer.checkBox.isChecked = agreeFlag
        // The listener is set again on every resume. Each tap flips agreeFlag and mirrors it on
        // the checkbox, and the forgot and login handlers test agreeFlag.
        mDataBinding.footer.checkboxArea.setOnClickListener {
            agreeFlag = !agreeFlag
            mDataBinding.footer.checkBox.isChecked = agreeFlag
        }
    }
}
