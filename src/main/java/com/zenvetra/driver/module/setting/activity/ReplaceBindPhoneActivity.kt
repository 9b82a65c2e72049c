/*
 * Runs the phone-rebinding screen: initData copies the "phone_number" extra into the view model
 * and then attaches the view model to the binding, and createObserver restarts the
 * verification-code countdown each time hasSend emits.
 */
package com.zenvetra.driver.module.setting.activity

import com.zenvetra.driver.common.base.BaseVMActivity
import com.zenvetra.driver.module.setting.viewmodel.ReplacePhoneViewModel
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.setting.R
import com.zenvetra.khy.module.setting.databinding.ActivityReplacePhoneBinding

class ReplaceBindPhoneActivity : BaseVMActivity<ReplacePhoneViewModel, ActivityReplacePhoneBinding>() {


    override fun createObserver() {
        //验证码发送成功
        mViewModel.hasSend.observe(this) {
            // The countdown length comes from AppUtils keyed by newPhoneNumber rather than
            // phoneNumber, so the value depends on the number being bound, not the current one.
            val mTime = AppUtils.getReplacePhoneNextSendCodeTime(mViewModel.newPhoneNumber)
            mDataBinding?.timerVerCode?.startTimer(mTime)
        }
    }


    override fun initData() {
        mViewModel.phoneNumber.set(bundle?.getString("phone_number"))
        mDataBinding?.viewModel = mViewModel
    }

    override fun layoutId(): Int {
        return R.layout.activity_replace_phone
    }

    override fun isImmersionBarEnable(): Boolean {
        return true
    }

}
