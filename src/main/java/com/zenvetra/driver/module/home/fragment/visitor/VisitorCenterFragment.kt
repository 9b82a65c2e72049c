/*
 * Guest version of the personal center: it fills the info and assistant lists with fixed labels
 * and sends nearly every tap to the host activity's login check. The same applies to the bank
 * card, balance and role-switch hooks. Only the user guide and settings entries work without
 * signing in, and the menu hook does nothing.
 */
package com.zenvetra.driver.module.home.fragment.visitor

import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.adapter.MineAssistantItem
import com.zenvetra.driver.module.home.adapter.MineBaseInfoItem
import com.zenvetra.driver.module.home.fragment.MyCenterFragment
import com.zenvetra.driver.module.home.viewmodel.MyCenterViewModel
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.response.center.DriverBaseInfoVO

class VisitorCenterFragment : MyCenterFragment<MyCenterViewModel>() {

    override fun initView() {
        super.initView()
        // Guests always get the driver role tag.
        mDataBinding.ivRoleTag.setImageResource(R.mipmap.ic_tag_driver)

        // The status texts are fixed because no user data is loaded, and every row here only
        // prompts for login.
        baseInfoAdapter.submitList(
            mutableListOf(
                MineBaseInfoItem(
                    R.drawable.ic_mine_driver_auth,
                    "司机认证",
                    "未认证"
                ) { gotoLogin() },
                MineBaseInfoItem(
                    R.drawable.ic_mine_contract,
                    "我的合同",
                    "未签署"
                ) { gotoLogin() },
                MineBaseInfoItem(
                    R.drawable.ic_mine_truck,
                    "我的车辆",
                    "0"
                ) { gotoLogin() },
                MineBaseInfoItem(
                    R.drawable.ic_mine_team,
                    "我的车队",
                    "0"
                ) { gotoLogin() },
            )
        )

        // Only the guide and settings rows act directly; the other rows ask for login.
        assistantAdapter.submitList(
            mutableListOf(
                MineAssistantItem(R.drawable.ic_use_guide, "使用教程") {
                    jumpUserGuidePage()
                },
                MineAssistantItem(R.drawable.ic_lock, "设置密码") { gotoLogin() },
                MineAssistantItem(R.drawable.ic_phone, "更换手机号") { gotoLogin() },
                MineAssistantItem(R.drawable.ic_on_line, "客服中心") { gotoLogin() },
                MineAssistantItem(R.drawable.ic_qrcode, "我的二维码") { gotoLogin() },
                MineAssistantItem(R.drawable.ic_setting, "设置") { KhyAppRouter.jumpSetting() },
            )
        )
    }

    private fun gotoLogin() {
        // The callback is empty, so nothing follows a successful login; only the prompt, with tips
        // shown by default, has an effect.
        loginCheck {}
    }

    /**
     * 登录检测，交给宿主 MainActivity 处理
     */
    private fun loginCheck(showTips: Boolean = true, callback: () -> Unit) {
        val activity = requireActivity()
        // Outside MainActivity the check is skipped without notice and the callback never runs.
        if (activity is MainActivity) {
            activity.loginCheck(showTips, callback)
        }
    }

    override fun bankCardClick() {
        gotoLogin()
    }

    override fun matchBalanceClick() {
        gotoLogin()
    }

    override fun normalBalanceClick() {
        gotoLogin()
    }

    override fun switchUserRole() {
        gotoLogin()
    }

    override fun menu(driverBaseInfoVO: DriverBaseInfoVO) {
        // 此处不做处理
    }

}
