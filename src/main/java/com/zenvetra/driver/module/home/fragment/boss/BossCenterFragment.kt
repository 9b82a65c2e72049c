package com.zenvetra.driver.module.home.fragment.boss

import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.adapter.MineAssistantItem
import com.zenvetra.driver.module.home.adapter.MineBaseInfoItem
import com.zenvetra.driver.module.home.fragment.MyCenterFragment
import com.zenvetra.driver.module.home.viewmodel.boss.BossCenterViewModel
import com.zenvetra.driver.module.im.utils.ChatDBHelper
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.ext.checkPlatformId
import com.zenvetra.khy.module.resource.response.center.DriverBaseInfoVO
import com.zenvetra.khy.module.resource.utils.WebManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BossCenterFragment : MyCenterFragment<BossCenterViewModel>() {
    override fun bankCardClick() {
        WebManager.jumpWebPage("my_bank")
    }

    override fun initData() {
        super.initData()
        mViewModel.chatNumLiveData.observe(this) {
            if (KhyAppProvider.appBuildConfigData.showKefu) {
                // The badge goes on index 0 only when that slot holds the staff item. With
                // showKefu off, or before the list is submitted, index 0 is another item or
                // missing, so the count is dropped.
                if (assistantAdapter.items.isNotEmpty() && assistantAdapter.items.first().iconId == R.mipmap.ic_staff) {
                    assistantAdapter.showMsgNum(0, it)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        mDataBinding.ivRoleTag.setImageResource(R.mipmap.ic_tag_boss)
    }

    override fun matchBalanceClick() {
        mViewModel.queryMatchAccountPage()
    }

    override fun menu(driverBaseInfoVO: DriverBaseInfoVO) {
        baseInfoAdapter.submitList(
            mutableListOf(
                MineBaseInfoItem(R.drawable.ic_mine_team, "我的车队", "1", false) {
                    // 我的车队
                    WebManager.jumpWebPage("fleeter_fleet")
                },
                MineBaseInfoItem(
                    R.mipmap.ic_income,
                    "对账单",
                    "收入详情",
                    true
                ) {
                    // checkPlatformId reports whether a platform is chosen. Without one, the
                    // statement page stays closed and a toast asks to pick one.
                    checkPlatformId {
                        if (it) {
                            // 对账单
                            WebManager.jumpWebPage("statement")
                        } else {
                            toasty(R.string.pls_select_platform)
                        }
                    }
                }
            )
        )

        // The message count is read off the main thread, the list is built on it
        lifecycleScope.launch(Dispatchers.IO) {
            // The database read is skipped when showKefu is off. The count is then 0 and no staff
            // item is added.
            val msgNum =
                if (KhyAppProvider.appBuildConfigData.showKefu) ChatDBHelper.findMqttMsgCount() else 0
            // The adapter is only updated back on the main thread.
            withContext(Dispatchers.Main) {
                val items = mutableListOf<MineAssistantItem>()
                items += MineAssistantItem(R.drawable.ic_lock, "设置密码") {
                    // 设置密码
                    KhyAppRouter.jumpUpdatePassword(Bundle().apply {
                        // The phone number comes from the info object this call received, captured
                        // when the item is built.
                        putString("phone_number", driverBaseInfoVO.driverPhone)
                    })
                }
                items += MineAssistantItem(R.drawable.ic_phone, "更换手机号") {
                    // 更换手机号
                    KhyAppRouter.jumpReplacePhone(Bundle().apply {
                        putString("phone_number", driverBaseInfoVO.driverPhone)
                    })
                }
                items += MineAssistantItem(R.drawable.ic_on_line, "客服中心") {
                    checkPlatformId {
                        if (it) {
                            // 在线客服
                            mViewModel.contactCustomerServiceCenter()
                        } else {
                            toasty(R.string.pls_select_platform)
                        }
                    }
                }
                items += MineAssistantItem(R.drawable.ic_setting, "设置") {
                    // 设置
                    KhyAppRouter.jumpSetting()
                }
                // The staff item is added last but at index 0, so it always comes first. The
                // chat-count observer in initData depends on that position.
                if (KhyAppProvider.appBuildConfigData.showKefu) {
                    items.add(
                        0,
                        MineAssistantItem(R.mipmap.ic_staff, "运营专家", msgNum = msgNum) {
                            // 运营专家
                            KhyAppRouter.jumpChat(Bundle())
                        })
                }
                assistantAdapter.submitList(items)
            }
        }
    }

    override fun normalBalanceClick() {
        checkPlatformId {
            if (it) {
                // 普通钱包
                mViewModel.queryDriverApplyAccountPage()
            } else {
                toasty(R.string.pls_select_platform)
            }
        }
    }
}
