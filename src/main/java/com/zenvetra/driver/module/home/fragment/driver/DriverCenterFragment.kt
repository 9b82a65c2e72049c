/*
 * Drives the driver-role personal center on top of MyCenterFragment. It fills two adapters: a
 * base-info grid built from a DriverBaseInfoVO, and an assistant list. Taps on either route to web
 * pages, native routes or view-model requests. Most actions require a non-zero driver auth status,
 * and several also need checkPlatformId to report a selected platform. The view model sends back a
 * real phone number, which opens the QR-code popup, and a chat count, which updates the badge on
 * the staff entry.
 */
package com.zenvetra.driver.module.home.fragment.driver

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.adapter.MineAssistantItem
import com.zenvetra.driver.module.home.adapter.MineBaseInfoItem
import com.zenvetra.driver.module.home.databinding.FragmentMyCenterBinding
import com.zenvetra.driver.module.home.dialog.UserQRCodePopup
import com.zenvetra.driver.module.home.fragment.MyCenterFragment
import com.zenvetra.driver.module.home.model.UserQRCodeData
import com.zenvetra.driver.module.home.viewmodel.driver.DriverCenterViewModel
import com.zenvetra.driver.module.im.utils.ChatDBHelper
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.ext.checkPlatformId
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.response.center.DriverBaseInfoVO
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.LoginManager
import com.zenvetra.khy.module.resource.utils.WebManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DriverCenterFragment : MyCenterFragment<DriverCenterViewModel>() {
    override fun initData() {
        // The QR-code assistant entry calls fetchRealPhone, so the popup only appears once the
        // view model publishes the phone value here.
        mViewModel.realPhone.observeInFragment(this) { showQRCode(it) }
        // menu inserts the staff entry at index 0 only when showKefu is on. These checks therefore
        // keep the badge from landing on a different item, or on an empty list before menu has
        // run.
        mViewModel.chatNumLiveData.observe(this) {
            if (KhyAppProvider.appBuildConfigData.showKefu && assistantAdapter.items.isNotEmpty() &&
                assistantAdapter.items[0].iconId == R.mipmap.ic_staff
            ) {
                assistantAdapter.showMsgNum(0, it)
            }
        }
    }

    override fun initView() {
        super.initView()
        mDataBinding.ivRoleTag.setImageResource(R.mipmap.ic_tag_driver)
    }

    override fun switchUserRole() {
        // The block runs only if the host is MainActivity and its loginCheck invokes the callback.
        // Real-name status 1 or 99 posts the identity event; any other value, including a missing
        // VO, shows a toast.
        loginCheck {
            if (driverBaseInfoVO?.realNameAuthVO?.authStatus == 1) {
                LiveEventManager.post(LiveEventManager.IDENTITY)
            } else {
                if (driverBaseInfoVO?.realNameAuthVO?.authStatus == 99) {
                    LiveEventManager.post(LiveEventManager.IDENTITY)
                } else {
                    toasty("请先完成司机认证")
                }
            }
        }
    }

    override fun matchBalanceClick() {
        mViewModel.queryMatchAccountPage()
    }

    override fun normalBalanceClick() {
        // The callback's flag tells whether a platform is selected. After that, the driver auth
        // status must be non-zero, and a null VO or status counts as 0.
        checkPlatformId {
            if (it) {
                if ((driverBaseInfoVO?.driverAuthVO?.authStatus ?: 0) != 0) {
                    mViewModel.queryDriverApplyAccountPage()
                } else {
                    toasty(R.string.please_perform_driver_certification_first)
                }
            } else {
                toasty(R.string.pls_select_platform)
            }
        }
    }

    override fun bankCardClick() {
        // This is the same auth gate as the balance click, but without the platform check.
        if ((driverBaseInfoVO?.driverAuthVO?.authStatus ?: 0) != 0) {
            WebManager.jumpWebPage("my_bank")
        } else {
            toasty(R.string.please_perform_driver_certification_first)
        }
    }

    override fun authClick() {
        if (AppUtils.isLogin()) {
            // A missing VO or status defaults to 0, and then nothing opens. Logged-out users go
            // through loginExit instead.
            val realNameAuthStatus = driverBaseInfoVO?.realNameAuthVO?.authStatus ?: 0
            if (realNameAuthStatus != 0) {
                WebManager.jumpWebPage("verified_detail_info")
            }
        } else {
            LoginManager.loginExit()
        }
    }

    override fun menu(driverBaseInfoVO: DriverBaseInfoVO) {
        val userData = AppUtils.getUserData()

        // Signed contracts take priority over unsigned ones. For example, 1 signed and 2 unsigned
        // gives the signed label; 0 and 0, or no user data, leave "0".
        var contractNum = "0"
        if (userData != null) {
            if (userData.driverContractNormalSize > 0) {
                contractNum = "已签署"
            } else if (userData.driverContractUnSignSize > 0) {
                contractNum = "未签署"
            }
        }
        var vehicleNum = driverBaseInfoVO.truckNum
        // Trailers are counted only when the flag equals 1. With truckNum 2 and trailerNum 1, flag
        // 1 shows 3 and any other flag shows 2.
        if (driverBaseInfoVO.informationMobileDriverTrailerInfo == 1) {
            vehicleNum += driverBaseInfoVO.trailerNum
        }
        // Any rejected truck or trailer adds an error label to the vehicle tile; otherwise the
        // label stays null.
        var vehicleTip = if (driverBaseInfoVO.refuseTruckNum > 0 || driverBaseInfoVO.refuseTrailerNum > 0) {
            "有车辆被驳回"
        } else {
            null
        }

        val list: MutableList<MineBaseInfoItem> = mutableListOf(
            MineBaseInfoItem(R.drawable.ic_mine_driver_auth,
            "司机认证",
            getDriverAuthStatusStr(driverBaseInfoVO.driverAuthVO?.authStatus ?: 0)) {
                val bundle = Bundle()

                // Platform and tenant ids go into the bundle only when a current platform exists,
                // so the HttpUrl fallbacks are never passed from this tile.
                val platformData = AppUtils.getCurrentPlatformData()
                val platformId = platformData?.platformId ?: HttpUrl.platform
                val tenantId = platformData?.tenantId ?: HttpUrl.tenant
                if (platformData != null) {
                    bundle.putLong("platformId", platformId)
                    bundle.putLong("tenantId", tenantId)
                }

                // Status 0 opens the auth form; any other status opens the result page.
                if ((driverBaseInfoVO.driverAuthVO?.authStatus ?: 0) == 0) {
                    WebManager.jumpWebPage("driver_auth", bundle)
                } else {
                    WebManager.jumpWebPage("driver_auth_result", bundle)
                }
            },

            MineBaseInfoItem(R.drawable.ic_mine_contract,
            "我的合同",
            contractNum) {
                if ((driverBaseInfoVO.driverAuthVO?.authStatus ?: 0) != 0) {
                    checkPlatformId {
                        if (it) {
                            if (userData != null) {
                                // The online contract page opens only when unsigned contracts
                                // exist and none are signed. Every other case, including missing
                                // user data, opens the general contract page.
                                if (userData.driverContractUnSignSize > 0 && userData.driverContractNormalSize == 0) {
                                    WebManager.jumpWebPage("mine_contract_online")
                                } else {
                                    WebManager.jumpWebPage("my_contract")
                                }
                            } else {
                                WebManager.jumpWebPage("my_contract")
                            }
                        } else {
                            toasty(R.string.pls_select_platform)
                        }
                    }
                } else {
                    toasty(R.string.please_perform_driver_certification_first)
                }
            },

            MineBaseInfoItem(R.drawable.ic_mine_truck,
            "我的车辆",
            vehicleNum.toString(),
            errorLabel = vehicleTip) {
                if ((driverBaseInfoVO.driverAuthVO?.authStatus ?: 0) != 0) {
                    val platformData = AppUtils.getCurrentPlatformData()
                    val bundle = Bundle()
                    var _platformId = platformData?.platformId ?: HttpUrl.platform
                    var _tenantId = platformData?.tenantId ?: HttpUrl.tenant
                    // Unlike the auth tile, this tile also leaves the ids out when the platform id
                    // is 0.
                    if (platformData != null && 0L != _platformId) {
                        bundle.putLong("platformId", _platformId)
                        bundle.putLong("tenantId", _tenantId)
                    }
                    WebManager.jumpWebPage("my_car", bundle)
                } else {
                    toasty(R.string.please_perform_driver_certification_first)
                }
            },


            MineBaseInfoItem(R.drawable.ic_mine_team,
            "我的车队",
            userData?.fleetNum?.toString() ?: "0") {
                // This tile checks isFirstTime rather than auth status. A driverId of exactly 0
                // blocks access, while a null driverId or missing user data lets it through.
                if (!driverBaseInfoVO.isFirstTime) {
                    if (userData != null) {
                        if (null != userData.driverId && 0L == userData.driverId) {
                            toasty(getString(R.string.please_perform_driver_certification_first))
                        } else {
                            WebManager.jumpWebPage("driver_fleet")
                        }
                    } else {
                        WebManager.jumpWebPage("driver_fleet")
                    }
                } else {
                    toasty(getString(R.string.please_perform_driver_certification_first))
                }
            })
        // Base tiles are submitted right away; the assistant tiles follow asynchronously below.
        baseInfoAdapter.submitList(list)

        // The message-count database read runs off the main thread. msgNum stays 0 when showKefu
        // is off.
        lifecycleScope.launch(Dispatchers.IO) {
            var msgNum = 0
            if (KhyAppProvider.appBuildConfigData.showKefu) {
                msgNum = ChatDBHelper.findMqttMsgCount()
            }

            // Building and submitting the assistant list happens back on the main dispatcher,
            // since it touches the adapter.
            withContext(Dispatchers.Main) {
                val assistantList = mutableListOf(
                    MineAssistantItem(R.drawable.ic_use_guide, "使用教程") {
                        jumpUserGuidePage()
                    },
                    MineAssistantItem(R.drawable.ic_lock,
                    "设置密码") {
                        KhyAppRouter.jumpUpdatePassword(Bundle().apply {
                            putString("phone_number", driverBaseInfoVO.driverPhone)
                        })
                    },
                    MineAssistantItem(R.drawable.ic_phone, "更换手机号") {
                        KhyAppRouter.jumpReplacePhone(Bundle().apply {
                            putString("phone_number", driverBaseInfoVO.driverPhone)
                        })
                    },
                    MineAssistantItem(R.drawable.ic_on_line, "客服中心") {
                        checkPlatformId {
                            if (it) {
                                mViewModel.contactCustomerServiceCenter()
                            } else {
                                toasty(R.string.pls_select_platform)
                            }
                        }
                    },
                    MineAssistantItem(R.drawable.ic_qrcode,
                    "我的二维码") {
                        mViewModel.fetchRealPhone()
                    },
                    MineAssistantItem(R.drawable.ic_setting, "设置") {
                        KhyAppRouter.jumpSetting()
                    }
                )
                // The staff entry must go at index 0, because the chatNum observer in initData
                // looks for it there. Its badge starts at the msgNum read above.
                if (KhyAppProvider.appBuildConfigData.showKefu) {
                    assistantList.add(
                        0,
                        MineAssistantItem(R.mipmap.ic_staff, "运营专家", false, msgNum) {
                            KhyAppRouter.jumpChat(Bundle())
                        }
                    )
                }
                assistantAdapter.submitList(assistantList)
            }
        }
    }

    /**
     * Codes 1 to 4 map to their own labels; 0, null or any other value shows unverified. For
     * example, 3 gives the verified label.
     */
    private fun getDriverAuthStatusStr(status: Int?): String {
        return when (status) {
            1 -> getString(R.string.verified_await)
            2 -> getString(R.string.authing)
            3 -> getString(R.string.verified)
            4 -> getString(R.string.verified_fail)
            else -> getString(R.string.unverified)
        }
    }

    /**
     * If the host activity is not MainActivity, the callback is dropped and never runs.
     */
    private fun loginCheck(autoLogin: Boolean = true, callBack: () -> Unit) {
        val activity = requireActivity()
        if (activity is MainActivity) {
            activity.loginCheck(autoLogin, callBack)
        }
    }

    private fun showQRCode(qrContent: String) {
        // Without user data no popup is shown. The qrContent from the view model fills the phone
        // field, while the QR code string comes from AppUtils.
        val userData = AppUtils.getUserData()
        if (null != userData) {
            // the first constructor parameter keeps its default value
            val data = UserQRCodeData(
                userIdentity = userData.userIdentity,
                teamName = userData.fleetName,
                userName = userData.userName,
                phone = qrContent,
                qrCode = AppUtils.getUserQRCodeStr(),
            )
            UserQRCodePopup(
                this,
                data
            ).showPopupWindow()
        }
    }

}
