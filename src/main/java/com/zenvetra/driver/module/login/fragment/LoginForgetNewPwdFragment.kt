/*
 * Final step of password recovery. It reads the phone number and verification code passed in
 * arguments and copies them into the view model's observable fields for the new-password form.
 * When the view is set up, it focuses the password field and raises the keyboard if the field is
 * empty. Unlike the base, it also sets fitsSystemWindows.
 */
package com.zenvetra.driver.module.login.fragment

import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.ext.showSoftKeyboard
import com.zenvetra.driver.module.login.R
import com.zenvetra.driver.module.login.databinding.FragmentLoginForgetNewPwdBinding
import com.zenvetra.driver.module.login.viewmodel.LoginForgetNewPwdViewModel

import kotlin.jvm.JvmField

class LoginForgetNewPwdFragment :
    CommonLoginFragment<LoginForgetNewPwdViewModel, FragmentLoginForgetNewPwdBinding>() {

    override fun layoutId() = R.layout.fragment_login_forget_new_pwd

    override fun initImmersionBar() {
        this.immersionBar {
            statusBarDarkFont(true)
            transparentStatusBar()
            fitsSystemWindows(true)
        }
    }

    override fun initView() {
        super.initView()
        with(mDataBinding.passwordEdit) {
            if (text.isNullOrBlank()) {
                requestFocus()
                showSoftKeyboard(activity)
            }
        }
    }

    @JvmField
    var phoneNumber: String = ""
    @JvmField
    var verCode: String = ""

    override fun initData() {
        // 获取跳转传递的参数
        arguments?.let {
            // Missing keys fall back to empty strings, so the view model always receives non-null
            // values.
            phoneNumber = it.getString("user_phone_number", "")
            verCode = it.getString("verifyCode", "")
        }
        mDataBinding.viewModel = mViewModel
        mViewModel.phoneNumber.set(phoneNumber)
        mViewModel.verCode.set(verCode)
    }

}
