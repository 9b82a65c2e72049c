/*
 * Runs the password-change screen: initData binds the view model and then seeds it with the
 * "phone_number" extra, and each hasSend emission starts the verification-code timer.
 */
package com.zenvetra.driver.module.setting.activity

import com.zenvetra.driver.common.base.BaseVMActivity
import com.zenvetra.driver.module.setting.viewmodel.RevisePasswordViewModel
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.setting.R
import com.zenvetra.khy.module.setting.databinding.ActivityRevisePasswordBinding

class RevisePasswordActivity : BaseVMActivity<RevisePasswordViewModel, ActivityRevisePasswordBinding>() {


    override fun createObserver() {
        //验证码发送成功
        mViewModel.hasSend.observe(this) {
            // Unlike the phone-rebinding screen, this countdown is looked up by the account's own
            // number, read back from the phoneNumber field that initData filled.
            val mTime = AppUtils.getReplacePwdNextSendCodeTime(mViewModel.phoneNumber.get())
            mDataBinding?.timerVerCode?.startTimer(mTime)
        }
    }

    override fun initData() {
        mDataBinding?.viewModel = mViewModel
        mViewModel.phoneNumber.set(bundle?.getString("phone_number"))
    }

    override fun layoutId(): Int {
        return R.layout.activity_revise_password
    }
}
