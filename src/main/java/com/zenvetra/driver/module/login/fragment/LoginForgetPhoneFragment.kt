/*
 * Phone-entry screen for password recovery. Arguments may prefill the phone number, which is
 * copied into the view model's observable field for binding. After the fragment resumes, the phone
 * field is focused and the keyboard shown if the field is still empty.
 */
package com.zenvetra.driver.module.login.fragment

import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.common.ext.showSoftKeyboard
import com.zenvetra.driver.module.login.R
import com.zenvetra.driver.module.login.databinding.FragmentLoginForgetPhoneBinding
import com.zenvetra.driver.module.login.viewmodel.LoginForgetPhoneViewModel

import kotlinx.coroutines.delay

import kotlin.jvm.JvmField

/**
 * 忘记密码 输入手机号码页面
 */
class LoginForgetPhoneFragment :
    CommonLoginFragment<LoginForgetPhoneViewModel, FragmentLoginForgetPhoneBinding>() {

    override fun layoutId() = R.layout.fragment_login_forget_phone

    override fun initImmersionBar() {
        this.immersionBar {
            statusBarDarkFont(true)
            transparentStatusBar()
            fitsSystemWindows(true)
        }
    }

    override fun initView() {
        super.initView()
        // Started through launchWhenResumed and then waits 600 ms before focusing, whereas the
        // new-password screen focuses at once; the blank check skips focusing when a number was
        // prefilled.
        launchWhenResumed {
            delay(600)
            with(mDataBinding.phoneEdit) {
                if (text.isNullOrBlank()) {
                    requestFocus()
                    showSoftKeyboard(activity)
                }
            }
        }
    }

    @JvmField
    var phoneNumber: String = ""

    override fun initData() {
        // 获取跳转传递的参数
        arguments?.let {
            phoneNumber = it.getString("user_phone_number", "")
        }
        mDataBinding.viewModel = mViewModel
        mViewModel.phoneNumber.set(phoneNumber)
    }
}
