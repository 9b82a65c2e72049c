/*
 * Shows the fleet owner's personal center: driver name and phone, the self-employed company name,
 * a two-column grid of wallet, contract and statement entries and a three-column grid of account
 * and support shortcuts. The view model's driverBaseInfo LiveData drives the screen: each emission
 * stores the info in driverBaseInfoVO, rebuilds both grids in menu and may show a once-a-day
 * registration reminder. onResume, pull-to-refresh and a platform-change event all request fresh
 * base info, and onResume and the platform-change event also recompute the platform label. Entries
 * that need a usable self-employed business or a chosen platform check for it first and show a
 * reused tips popup instead of navigating.
 */
package com.zenvetra.driver.module.home.fragment.fleet

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.common.utils.TimeUtils
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.adapter.MineAssistantAdapter
import com.zenvetra.driver.module.home.adapter.MineAssistantItem
import com.zenvetra.driver.module.home.adapter.MineBaseInfoAdapter
import com.zenvetra.driver.module.home.adapter.MineBaseInfoItem
import com.zenvetra.driver.module.home.databinding.FragmentFleetMyCenterBinding
import com.zenvetra.driver.module.home.dialog.FleetMessageTipsPopup
import com.zenvetra.driver.module.home.dialog.SelfEmployedPeopleTipsPopup
import com.zenvetra.driver.module.home.dialog.SwitchPlatformTipsPopup
import com.zenvetra.driver.module.home.viewmodel.fleet.FleetCenterViewModel
import com.zenvetra.driver.module.im.utils.ChatDBHelper
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.callback.DialogClickListener
import com.zenvetra.khy.module.resource.callback.OnSmartRefreshListener
import com.zenvetra.khy.module.resource.ext.checkPlatformId
import com.zenvetra.khy.module.resource.response.center.DriverBaseInfoVO
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.WebManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FleetCenterFragment :
    BaseFragment<FleetCenterViewModel, FragmentFleetMyCenterBinding>() {

    private val baseInfoAdapter: MineBaseInfoAdapter by lazy {
        MineBaseInfoAdapter()
    }
    private val assistantAdapter: MineAssistantAdapter by lazy {
        MineAssistantAdapter()
    }

    /**
     * Latest value from driverBaseInfo; it is null until the first emission, and the click guards
     * treat null as having no fleet owner.
     */
    var driverBaseInfoVO: DriverBaseInfoVO? = null

    /**
     * Shared by the avatar, name and phone views so all three open the same verification page.
     */
    private val authClickListener = object : OnSafeClickListener() {
        override fun singleClick(id: Int) {
            WebManager.jumpWebPage("verified_detail_info")
        }
    }

    /**
     * Each popup is created on first use and then reused, so repeated taps update one instance
     * instead of stacking windows.
     */
    private var fleetMessageTipsPopup: FleetMessageTipsPopup? = null
    private var switchPlatformTipsPopup: SwitchPlatformTipsPopup? = null
    private var selfEmployedPeopleTipsPopup: SelfEmployedPeopleTipsPopup? = null

    override fun createObserver() {
        // Storing the value before menu and handleTipsPopups matters because the wallet and
        // contract handlers and the reminder read the driverBaseInfoVO field, not this argument.
        mViewModel.driverBaseInfo.observe(viewLifecycleOwner) {
            mDataBinding.thirdText.text = it.realNameAuthVO?.name ?: ""
            mDataBinding.fourthText.text = it.driverPhone
            driverBaseInfoVO = it

            menu(it)

            handleTipsPopups()
        }

        mViewModel.platformName.observe(viewLifecycleOwner) { text ->
            if (text.isNotBlank() && isDataBindingInitialized()) {
                // The placeholder shown when no platform is chosen is kept as is; any real name
                // gets the platform prefix, so "A" becomes "平台：A".
                val permitText =
                    if (text != mViewModel.getString(R.string.pls_select_platform)) "平台：$text" else text
                mDataBinding.fifthText.text = permitText
                mDataBinding.fifthText.requestLayout()
            }
        }

        mViewModel.fleetOwnerContractStatusLiveData.observe(viewLifecycleOwner) {
            // Position 1 is the contract entry in the list built by menu, so a new status replaces
            // only that entry's label and keeps the same click action.
            baseInfoAdapter.updateItem(
                position = 1, item = MineBaseInfoItem(
                    R.drawable.ic_mine_contract,
                    "我的合同",
                    it
                ) {
                    fleetOwnerContractClick()
                }
            )
        }

        // 更新小红点
        mViewModel.chatNumLiveData.observe(viewLifecycleOwner) {
            // The badge goes on index 0 only when that slot holds the staff chat entry, which menu
            // prepends only when showKefu is set; otherwise index 0 is the password entry.
            if (KhyAppProvider.getAppBuildConfigData().showKefu && !assistantAdapter.items
                    .isNullOrEmpty() && assistantAdapter.items
                    .get(0).iconId == R.mipmap.ic_staff
            ) {
                assistantAdapter.showMsgNum(0, it)
            }
        }

        // A platform switch clears the in-progress flag and reloads both the base info and the
        // platform label.
        LiveEventBus.get(LiveEventManager.getKey(LiveEventManager.PLATFORM), String::class.java).observe(viewLifecycleOwner) {
            AppUtils.changingPlatform = false
            refreshData()
            updateData(null)
        }
    }

    override fun initImmersionBar() {
        immersionBar {
            titleBar(mDataBinding.dividerView)
            statusBarDarkFont(true)
        }
    }

    override fun initView() {
        mDataBinding.thirdImage.setImageResource(R.mipmap.ic_tag_fleet)

        // secondList is the two-column base-info grid and firstList the three-column assistant
        // grid; nested scrolling is off so both move with the outer layout.
        mDataBinding.secondList.setHasFixedSize(true)
        mDataBinding.secondList.isNestedScrollingEnabled = false
        mDataBinding.secondList.adapter = baseInfoAdapter
        mDataBinding.secondList.layoutManager =
            GridLayoutManager(requireContext(), 2)

        mDataBinding.firstList.setHasFixedSize(true)
        mDataBinding.firstList.isNestedScrollingEnabled = false
        mDataBinding.firstList.adapter = assistantAdapter
        mDataBinding.firstList.layoutManager =
            GridLayoutManager(requireContext(), 3)

        mDataBinding.refreshLayout.setOnRefreshListener(object : OnSmartRefreshListener {
            override fun onSmartRefresh() {
                refreshData()
            }
        })

        mDataBinding.secondImage.setOnClickListener(authClickListener)
        mDataBinding.thirdText.setOnClickListener(authClickListener)
        mDataBinding.fourthText.setOnClickListener(authClickListener)
        mDataBinding.contentLayout.setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(id: Int) {
                WebManager.jumpWebPage("individual_business")
            }
        })
        mDataBinding.secondLayout.setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(id: Int) {
                LiveEventManager.post(LiveEventManager.IDENTITY)
            }
        })
        mDataBinding.firstLayout.setOnClickListener(platformSelectListener)
    }

    private fun fleetOwnerContractClick() {
        // Blocks when there is no fleet owner, or when the owner is type 0 and businessStatus is
        // not 1; for example type 0 with status 2 shows the tip, while type 1 passes whatever its
        // status.
        if (driverBaseInfoVO?.fleetOwnerVO == null || ((driverBaseInfoVO?.fleetOwnerVO?.fleetOwnerType
                ?: -1) == 0 && (driverBaseInfoVO == null || (driverBaseInfoVO?.fleetOwnerVO == null || (driverBaseInfoVO?.fleetOwnerVO?.businessStatus
                ?: -1) != 1)))
        ) {
            showFleetMessageTipsPopup("请先选择一个可用的个体户")
            return
        }

        // The contract page opens only after a platform is confirmed; otherwise the user is
        // offered the platform picker.
        checkPlatformId { checkResult ->
            if (checkResult) {
                AppUtils.getUserData()?.let {
                    // With unsigned contracts and no normal ones, for example 2 unsigned and 0
                    // normal, the online signing page opens; any other counts open the contract
                    // list.
                    val url =
                        if (it.fleetOwnerContractUnSignedSize > 0 && it.fleetOwnerContractNormalSize == 0) {
                            "mine_contract_online"
                        } else {
                            "my_contract"
                        }
                    WebManager.jumpWebPage(url, Bundle().apply {
                        // creditCode is put in the bundle only when present, so the page may
                        // receive an empty bundle.
                        it.creditCode?.let { creditCode ->
                            putString("creditCode", creditCode)
                        }
                    })
                }
            } else {
                showSelectPlatformPopup()
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_fleet_my_center
    }

    /**
     * Reloading on every resume means returning from any page opened here shows current base info
     * and platform label.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
        updateData(null)
    }

    fun refreshData() {
        launchWhenResumed {
            mViewModel.requestDriverBaseInfo()
        }
    }

    /**
     * The arguments are ignored; the label becomes the current platform's name or, with none
     * selected, the placeholder string that the platformName observer shows without a prefix.
     */
    override fun updateData(arguments: Bundle?) {
        launchWhenResumed {
            val currentPlatformData = AppUtils.getCurrentPlatformData()
            if (currentPlatformData == null) {
                mViewModel.setCompanyName(getString(R.string.pls_select_platform))
            } else {
                mViewModel.setCompanyName(currentPlatformData.platformName)
            }
        }
    }

    override fun isImmersionBarEnable(): Boolean {
        return true
    }

    /**
     * Rebuilds both grids from the given info; the click lambdas below capture this argument, so
     * they act on the data of the emission that built them.
     */
    fun menu(driverBaseInfoVO: DriverBaseInfoVO) {
        // 判断合同状态
        val status = mViewModel.fleetOwnerContractStatusLiveData.value ?: ""
        // A non-blank status from the view model wins; otherwise the label comes from user data
        // counts: 0 unsigned gives signed, unsigned with 0 normal gives not signed, both nonzero
        // gives pending, and no user data gives not signed.
        val contractTitle = status.ifBlank {
            val userData = AppUtils.getUserData()
            userData?.let {
                if (it.fleetOwnerContractUnSignedSize == 0) {
                    "已签署"
                } else {
                    if (it.fleetOwnerContractNormalSize == 0) {
                        "未签署"
                    } else {
                        "待签约"
                    }
                }
            } ?: "未签署"
        }

        // 显示个体户企业名称
        mDataBinding.firstText.text =
            if ((driverBaseInfoVO.fleetOwnerVO?.fleetOwnerType
                    ?: -1) == 1 || (driverBaseInfoVO.fleetOwnerVO?.businessStatus
                    ?: -1) == 1
            ) driverBaseInfoVO.fleetOwnerVO?.companyName ?: "" else ""

        // Item order matters: index 1 must stay the contract entry because the contract-status
        // observer replaces position 1.
        baseInfoAdapter.submitList(
            mutableListOf(
                MineBaseInfoItem(
                    R.drawable.ic_wallet_blue,
                    "我的钱包",
                    "查看"
                ) {
                    walletClick()
                },
                MineBaseInfoItem(
                    R.drawable.ic_mine_contract,
                    "我的合同",
                    contractTitle
                ) {
                    fleetOwnerContractClick()
                },
                MineBaseInfoItem(
                    iconId = R.mipmap.ic_income,
                    key = "对账单",
                    value = "收入详情",
                    showArrow = true
                ) {
                    // Same guard as walletClick and fleetOwnerContractClick: && binds tighter than
                    // ||, so it blocks a missing owner or a type 0 owner whose businessStatus is
                    // not 1.
                    if (driverBaseInfoVO.fleetOwnerVO == null || ((driverBaseInfoVO.fleetOwnerVO?.fleetOwnerType
                            ?: -1) == 0) && (driverBaseInfoVO.fleetOwnerVO == null || (driverBaseInfoVO.fleetOwnerVO?.businessStatus
                            ?: -1) != 1)
                    ) {
                        showFleetMessageTipsPopup("请先选择一个可用的个体户")
                        return@MineBaseInfoItem
                    }
                    checkPlatformId { checkResult ->
                        if (checkResult) {
                            WebManager.jumpWebPage("statement", Bundle().apply {
                                putInt("fleetOwner", 1)
                            })
                        } else {
                            showSelectPlatformPopup()
                        }
                    }
                },
            )
        )

        // 我的客服
        lifecycleScope.launch(Dispatchers.IO) {
            // The unread count is read on the IO dispatcher, then the list is built on Main
            // because submitList updates the adapter.
            val mqttMsg = if (KhyAppProvider.getAppBuildConfigData().showKefu)
                ChatDBHelper.findMqttMsgCount() else 0

            withContext(Dispatchers.Main) {
                val dataList = mutableListOf(
                    MineAssistantItem(R.drawable.ic_lock, "设置密码") {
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
                        // 获取客服信息
                        checkPlatformId { checkResult ->
                            if (checkResult) mViewModel.contactCustomerServiceCenter()
                            else showSelectPlatformPopup()
                        }
                    },
                    MineAssistantItem(R.drawable.ic_setting, "设置") {
                        // 设置
                        KhyAppRouter.jumpSetting()
                    },
                )

                // When shown, the staff chat entry shifts the other four to indexes 1 to 4 and
                // starts with the unread count read above; later counts arrive through the
                // chatNumLiveData observer.
                if (KhyAppProvider.getAppBuildConfigData().showKefu) {
                    // 在索引为0的位置添加数据
                    dataList.add(
                        0, MineAssistantItem(
                            R.mipmap.ic_staff, "运营专家", false, mqttMsg
                        ) {
                            KhyAppRouter.jumpChat(Bundle())
                        })
                }

                assistantAdapter.submitList(dataList)
            }
        }
    }

    private val platformSelectListener = object : OnSafeClickListener() {
        override fun singleClick(id: Int) {
            KhyAppRouter.jumpSelectPlatform()
        }
    }

    /**
     * Replaces the text on the shared popup and shows it only if it is not already visible, so a
     * second tap while it is open just updates the message.
     */
    private fun showFleetMessageTipsPopup(messageText: String) {
        if (fleetMessageTipsPopup == null) {
            fleetMessageTipsPopup = FleetMessageTipsPopup(requireActivity())
        }

        fleetMessageTipsPopup?.let {
            it.modifyContent(messageText)
            if (!it.isShowing) it.showPopupWindow()
        }
    }

    /**
     * The listener is set again on every call; both buttons dismiss, and confirming also opens the
     * platform picker.
     */
    internal fun showSelectPlatformPopup() {
        if (switchPlatformTipsPopup == null) {
            switchPlatformTipsPopup = SwitchPlatformTipsPopup(requireActivity())
        }

        switchPlatformTipsPopup?.let {
            it.setDialogListener(object : DialogClickListener {
                override fun cancelClick() {
                    it.dismiss()
                }

                override fun sureClick() {
                    it.dismiss()
                    KhyAppRouter.jumpSelectPlatform()
                }
            })
            if (!it.isShowing) it.showPopupWindow()
        }
    }

    /**
     * 处理提示弹窗的方法
     */
    private fun handleTipsPopups() {
        // 检查个体户状态并处理相应的弹窗显示
        val fleetOwnerVO = driverBaseInfoVO?.fleetOwnerVO
        // True when there is no owner, or a type 0 owner whose businessRegistrationStatus is -1 or
        // 0.
        val needToShowSelfEmployedPeoplePopup = fleetOwnerVO == null || ((fleetOwnerVO.fleetOwnerType
            ?: -1) == 0 && listOf(
            -1,
            0
        ).contains(fleetOwnerVO.businessRegistrationStatus))

        // 每天最多显示一次
        val selfEmployedPeoplePopupNeedToShow = !TimeUtils.isToday(
            AppUtils.getFleetRegisterTipsShowTime()
        )

        // The show time is saved right after showing, so with the isToday check the reminder
        // appears at most once per day however often base info reloads.
        if (needToShowSelfEmployedPeoplePopup && selfEmployedPeoplePopupNeedToShow) {
            showSelfEmployedPeopleRegisterPopup()
            // 更新标志以记录已显示
            AppUtils.setFleetRegisterTipsShowTime()
        }
    }

    /**
     * Confirming opens the individual_business page with popup set to "1"; cancelling only
     * dismisses.
     */
    private fun showSelfEmployedPeopleRegisterPopup() {
        if (selfEmployedPeopleTipsPopup == null) {
            selfEmployedPeopleTipsPopup = SelfEmployedPeopleTipsPopup(requireActivity())
        }

        selfEmployedPeopleTipsPopup?.let {
            it.setDialogListener(object : DialogClickListener {
                override fun cancelClick() {
                    it.dismiss()
                }

                override fun sureClick() {
                    it.dismiss()
                    WebManager.jumpWebPage(
                        "individual_business",
                        Bundle().apply {
                            putString("popup", "1")
                        })
                }
            })

            if (!it.isShowing) it.showPopupWindow()
        }
    }

    private fun walletClick() {
        // The first check matches the other entries; the second lets type 1 owners through and
        // needs paymentAccountStatus 3 for all others, so type 0, businessStatus 1,
        // paymentAccountStatus 2 gets the account tip.
        if (driverBaseInfoVO?.fleetOwnerVO == null || ((driverBaseInfoVO?.fleetOwnerVO?.fleetOwnerType
                ?: -1) == 0 && (driverBaseInfoVO == null || (driverBaseInfoVO?.fleetOwnerVO == null || (driverBaseInfoVO?.fleetOwnerVO?.businessStatus
                ?: -1) != 1)))
        ) {
            showFleetMessageTipsPopup("请先选择一个可用的个体户")
            return
        }

        if ((driverBaseInfoVO?.fleetOwnerVO?.fleetOwnerType
                ?: -1) != 1 && ((driverBaseInfoVO?.fleetOwnerVO == null || driverBaseInfoVO?.fleetOwnerVO!!.paymentAccountStatus != 3))
        ) {
            showFleetMessageTipsPopup("当前个体户账户未开通")
            return
        }

        // 跳转钱包页面
        mViewModel.fleetWalletJumpPage()
    }

}
