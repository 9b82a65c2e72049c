/*
 * Shows the driver's waybill list and adds warning banners and certification popups on top of the
 * inherited list. Two flows drive the banners: the host activity's blacklist status and the parent
 * fragment's dangerous-warning flag. Their animations stop whenever the fragment pauses or is
 * hidden. Each driver base-info event from the view model refreshes an auth tips popup and decides
 * whether a complete-info popup is created, updated or dismissed. Un-hiding always re-fetches base
 * info, while resuming does so only while that popup is showing.
 */
package com.zenvetra.driver.module.home.fragment.driver

import android.os.Bundle
import android.view.View
import com.zenvetra.driver.common.base.BaseActivity
import com.zenvetra.driver.common.ext.flowObserve
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.dialog.AuthTipsPopup
import com.zenvetra.driver.module.home.dialog.CompleteInfoPopup
import com.zenvetra.driver.module.home.fragment.WaybillFragment
import com.zenvetra.driver.module.home.viewmodel.driver.DriverWaybillViewModel
import com.zenvetra.khy.module.resource.dialog.BlackListReasonPopup
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.WebManager

class DriverWaybillFragment : WaybillFragment<DriverWaybillViewModel>() {
    private var completeInfoPopup: CompleteInfoPopup? = null
    private var authTipsPopup: AuthTipsPopup? = null
    /**
     * These hold the values from the latest driverBaseInfoEvent. The truck-page lambda is created
     * once with the popup, so it reads these fields rather than values captured when the popup was
     * built.
     */
    private var latestAuthStatus = 0
    private var latestRefuseTruckNum = 0
    private var latestRefuseTrailerNum = 0

    override fun emptyId(): Int = R.layout.empty_way_bill

    override fun enable(): Boolean = true

    override fun initView() {
        super.initView()
        mDataBinding.run {
            //关闭预警
            closeWarnView.setOnClickListener {
                // The click only acts when the fragment is nested in DriverHomeFragment. Under any
                // other parent it does nothing.
                if (parentFragment is DriverHomeFragment) {
                    (parentFragment as DriverHomeFragment).clearDangerousWarn()
                }
            }

            blackReasonView.setOnClickListener {
                // If the fragment is detached and activity is null, no reason popup is shown.
                activity?.let { act ->
                    BlackListReasonPopup(act, AppUtils.getUserInBlackInfo().reason).showPopupWindow()
                }
            }
        }
    }

    override fun createObserver() {
        super.createObserver()
        if (activity is MainActivity) {
            // The limit banner is driven only when the host is MainActivity.
            flowObserve((activity as MainActivity).userInBlackListFlow()) { order ->
                if (order.isBlack) {
                    //已被拉黑
                    mDataBinding.llLimitTips.visibility = View.VISIBLE
                    mDataBinding.limitTipsAnimation.start()
                } else if (mDataBinding.llLimitTips.visibility == View.VISIBLE) {
                    mDataBinding.llLimitTips.visibility = View.GONE
                    mDataBinding.limitTipsAnimation.stop()
                }
            }
        }
        if (parentFragment is DriverHomeFragment) {
            // The warning banner is shown while the flag is false and hidden once it turns true,
            // for example after closeWarnView clears the warning.
            flowObserve((parentFragment as DriverHomeFragment).dangerousWarnFlag()) { flag ->
                if (!flag) {
                    mDataBinding.llTips.visibility = View.VISIBLE
                    mDataBinding.tipsAnimation.start()
                } else if (mDataBinding.llTips.visibility == View.VISIBLE) {
                    mDataBinding.llTips.visibility = View.GONE
                    mDataBinding.tipsAnimation.stop()
                }
            }
        }


        mViewModel.driverBaseInfoEvent.observeInFragment(this) { baseInfoVO ->
            // 认证提示：每次加载后刷新，未跳过且司机或车辆未认证时弹出
            val tips = authTipsPopup ?: AuthTipsPopup(requireActivity() as BaseActivity).also { authTipsPopup = it }
            tips.setupViewData(baseInfoVO)
            if (tips.needShowPopup() && !tips.isShowing) {
                tips.showPopupWindow()
            }

            val driverAuthVO = baseInfoVO.driverAuthVO
            val authStatus = driverAuthVO?.authStatus ?: 0
            val refuseTruckNum: Int = baseInfoVO.refuseTruckNum
            val refuseTrailerNum: Int = baseInfoVO.refuseTrailerNum
            // Example: authStatus 4 with no refusals sets only driverAuthFlag. authStatus 2 with
            // refuseTruckNum 1 sets only vehicleAuthFlag. Either one leads to the complete-info
            // popup.
            val driverAuthFlag = authStatus == 4
            val vehicleAuthFlag = refuseTruckNum > 0 || refuseTrailerNum > 0
            latestAuthStatus = authStatus
            latestRefuseTruckNum = refuseTruckNum
            latestRefuseTrailerNum = refuseTrailerNum

            // When neither flag is set, a showing popup is dismissed but kept, so a later event
            // reuses it through updateUI.
            if (driverAuthFlag || vehicleAuthFlag) {
                if (completeInfoPopup == null) {
                    completeInfoPopup = CompleteInfoPopup(
                        requireActivity(),
                        driverAuthFlag,
                        vehicleAuthFlag,
                        {
                            val bundle = Bundle()
                            val platformData = AppUtils.getCurrentPlatformData()
                            val platformId = platformData?.platformId ?: HttpUrl.platform
                            val tenantId = platformData?.tenantId ?: HttpUrl.tenant

                            // The platform and tenant ids are put in the bundle only when current
                            // platform data exists.
                            platformData?.let {
                                bundle.putLong("platformId", platformId)
                                bundle.putLong("tenantId", tenantId)
                            }
                            WebManager.jumpWebPage("driver_auth_result", bundle)
                        },
                        {
                            // The popup is built once, so this lambda reads the status and refuse
                            // counts stored by the latest event. A missing driverAuthVO counts as
                            // status 0 and shows the toast instead.
                            val driverStatus = latestAuthStatus
                            if (driverStatus != 0) {
                                mViewModel.jumpTruckPage(latestRefuseTruckNum, latestRefuseTrailerNum)
                            } else {
                                toasty(R.string.please_perform_driver_certification_first)
                            }
                        }
                    )
                    completeInfoPopup?.showPopupWindow()
                } else {
                    // An existing popup gets the new flags and is reopened if the user had closed
                    // it.
                    completeInfoPopup?.updateUI(driverAuthFlag, vehicleAuthFlag)

                    if (completeInfoPopup?.isShowing == false) {
                        completeInfoPopup?.showPopupWindow()
                    }
                }
            } else {
                if (completeInfoPopup?.isShowing == true) {
                    completeInfoPopup?.dismiss()
                }
            }
        }
        // This first fetch runs after the observer is registered, so its result reaches the
        // handler above.
        mViewModel.getDriverBaseInfo()
    }

    override fun onDestroy() {
        // The reference is cleared only when the popup was showing. A dismissed popup stays
        // referenced.
        completeInfoPopup?.run {
            if (isShowing) {
                dismiss()
                completeInfoPopup = null
            }
        }

        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // This returns early until the view model is initialized, since every later step uses
        // mViewModel or mDataBinding.
        if (!isViewModeInitialized()) return
        if (hidden) {
            if (mDataBinding.llTips.visibility == View.VISIBLE) {
                mDataBinding.tipsAnimation.stop()
            }
            if (mDataBinding.llLimitTips.visibility == View.VISIBLE) {
                mDataBinding.limitTipsAnimation.stop()
            }
        } else {
            // Becoming visible refreshes base info, the warning and blacklist state, and the
            // credit balance.
            mViewModel.getDriverBaseInfo()
            handleResumeUserTips()

            val activity = requireActivity()
            if (activity is MainActivity) {
                activity.queryDriverCreditBalance()
            }
        }
    }

    /**
     * These calls only request fresh state. The banners update when the flows observed in
     * createObserver emit.
     */
    private fun handleResumeUserTips() {
        if (parentFragment is DriverHomeFragment) {
            (parentFragment as DriverHomeFragment).getDangerousWarn()
        }

        if (activity is MainActivity) {
            (activity as MainActivity).getUserInBlackListStatus()
        }
    }

    override fun onPause() {
        super.onPause()
        // Only visible banners had their animations started, so only those are stopped here.
        if (!isViewModeInitialized()) return
        if (mDataBinding.llLimitTips.visibility == View.VISIBLE) {
            mDataBinding.limitTipsAnimation.stop()
        }

        if (mDataBinding.llTips.visibility == View.VISIBLE) {
            mDataBinding.tipsAnimation.stop()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isViewModeInitialized()) return

        handleResumeUserTips()

        // Base info is re-fetched on resume only while the complete-info popup is showing, so a
        // status change made elsewhere can update or dismiss it.
        if (completeInfoPopup != null && completeInfoPopup?.isShowing == true) {
            mViewModel.getDriverBaseInfo()
        }
        // Here the credit balance is queried only for a logged-in user, while onHiddenChanged
        // queries it without that check.
        if (AppUtils.isLogin()) {
            val activity = requireActivity()
            if (activity is MainActivity) {
                activity.queryDriverCreditBalance()
            }
        }

    }
}
