/*
 * Hosts one search fragment, chosen from the "search_type" extra, and runs an order-check popup
 * flow. A positive id from the event bus is posted to checkOrderPopupEvent. Its observer shows a
 * single reused CheckOrderPopup, and a non-positive value dismisses that popup. Confirming calls
 * searchUserHasOrder with the id. Results from orderDetailEvent are routed to a web page according
 * to the waybill status.
 */
package com.zenvetra.driver.module.search.activity

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenvetra.driver.common.base.BaseVMActivity
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.module.search.R
import com.zenvetra.driver.module.search.databinding.ActivitySearchBinding
import com.zenvetra.driver.module.search.fragment.SearchCommoditySupplyFragment
import com.zenvetra.driver.module.search.fragment.SearchPlatformFragment
import com.zenvetra.driver.module.search.fragment.SearchWayBillFragment
import com.zenvetra.driver.module.search.viewmodel.SearchCenterViewModel
import com.zenvetra.khy.module.resource.callback.DialogClickListener
import com.zenvetra.khy.module.resource.dialog.CheckOrderPopup
import com.zenvetra.khy.module.resource.response.center.BlackInfoVO
import com.zenvetra.khy.module.resource.response.center.OrderInfoVO
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.WebManager

class SearchCenterActivity : BaseVMActivity<SearchCenterViewModel, ActivitySearchBinding>() {

    private var checkOrderPopup: CheckOrderPopup? = null

    /**
     * Exposed to Java as a plain field and overwritten from the intent in getFragment.
     */
    @JvmField
    var searchType = 0

    override fun layoutId(): Int = R.layout.activity_search

    override fun initView() {
        addFragment(R.id.frame, getFragment())
    }

    /**
     * Example: search_type 1 selects SearchCommoditySupplyFragment, and with no extras searchType
     * stays 0, which selects the waybill fragment. Any value outside 0 to 2 returns a bare
     * Fragment with no arguments.
     */
    private fun getFragment(): Fragment {
        intent.extras?.let {
            this.searchType = it.getInt("search_type", 0)
        }
        val className = when (searchType) {
            0 -> SearchWayBillFragment::class.java.name
            1 -> SearchCommoditySupplyFragment::class.java.name
            2 -> SearchPlatformFragment::class.java.name
            else -> return Fragment()
        }
        val bundle = this.bundle
        // The fragment is loaded by class name and built through its no-argument constructor, so
        // each of the three fragments needs a public no-argument constructor or newInstance
        // throws.
        val fragment = FragmentFactory.loadFragmentClass(classLoader, className).getConstructor().newInstance()
        if (bundle != null) {
            // Setting the fragment's class loader on the bundle lets any custom Parcelables inside
            // it be unmarshalled.
            bundle.classLoader = fragment.javaClass.classLoader
            fragment.arguments = bundle
        }
        return fragment
    }

    override fun createObserver() {
        LiveEventBus.get(LiveEventManager.getKey(LiveEventManager.SEARCH_ORDER), Long::class.java)
            .observe(this, {
                // Only positive ids open the popup.
                if (it > 0) {
                    mViewModel.checkOrderPopupEvent.postValue(it)
                }
            })

        mViewModel.checkOrderPopupEvent.observeInActivity(this@SearchCenterActivity, {
            if (it > 0) {
                // The popup is created once and reused. The listener is replaced on every event so
                // that sureClick acts on the latest id.
                if (checkOrderPopup == null) {
                    checkOrderPopup = CheckOrderPopup(this@SearchCenterActivity)
                }
                checkOrderPopup?.apply {
                    setDialogListener(object : DialogClickListener {
                        override fun cancelClick() {
                            mViewModel.hideCheckOrderPopup()
                        }

                        override fun sureClick() {
                            mViewModel.hideCheckOrderPopup()
                            mViewModel.searchUserHasOrder(it)
                        }
                    })
                    showPopupWindow()
                }
            } else {
                // A zero or negative value closes any open popup.
                checkOrderPopup?.dismiss()
            }
        })

        mViewModel.orderDetailEvent.observeInActivity(this@SearchCenterActivity, {
            // Null order details are ignored.
            it?.let { it1 -> jumpOrderPage(it1) }
        })
    }

    private fun jumpOrderPage(vo: OrderInfoVO) {
        val type = getWayBillType(vo.transportBillStatus)
        // Example: with a blank transportBillNumber and an id of 57, the page receives "57".
        val id = if (vo.transportBillNumber.isNullOrBlank()) vo.id.toString() else vo.transportBillNumber
        // Status 30 maps to type 0 and status 40 to type 1, and both open way_bill_goods_info. Any
        // other status opens way_bill_detail with request code 17, so its result returns to this
        // activity.
        if (type != -1) {
            Bundle().apply {
                putString("id", id)
                putInt("type", type)
                WebManager.jumpWebPage("way_bill_goods_info", this)
            }
        } else {
            Bundle().apply {
                putString("id", id)
                WebManager.jumpWebPageWithRequestCode(
                    this@SearchCenterActivity, "way_bill_detail", 17, this
                )
            }
        }
    }

    private fun getWayBillType(status: Int): Int {
        return when (status) {
            30 -> 0
            40 -> 1
            else -> -1
        }
    }

    fun checkDriverBaseInfo(isShowDialog: Boolean = false, callback: () -> Unit = {}) {
        // With the defaults, no dialog is shown and the callback does nothing. The check itself
        // runs in the view model inside launchWhenResumed.
        launchWhenResumed {
            mViewModel.checkDriverBaseInfo(isShowDialog, callback)
        }
    }

    fun checkInBlackList(block: (BlackInfoVO) -> Unit) {
        // Delegates directly to the view model, passing the block along unchanged.
        mViewModel.checkInBlackList(block)
    }
}
