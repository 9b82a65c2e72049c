/*
 * Shows one paged list of waybills for a single status, loading pages through WaybillViewModel
 * into a RecyclerView wrapped in a SmartRefreshLayout. Pull-to-refresh, load more, the waybill
 * event-bus key, detail-page results and resume all lead to refreshData or loadMoreData on the
 * view model. The results come back through the getData observer, which clears or appends rows and
 * ends the header or footer animation. Row and child taps open web pages through WebManager, most
 * of them gated by checks on MainActivity. The file also shows an authentication popup and adds or
 * removes a leading ad row based on the driver's credit balance.
 */
package com.zenvetra.driver.module.home.fragment

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter4.QuickAdapterHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tencent.bugly.crashreport.CrashReport
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.adapter.BaseWayBillManagerAdapter
import com.zenvetra.driver.module.adapter.PendingWayBillManagerAdapter
import com.zenvetra.driver.module.adapter.WayBillManagerAdapter
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.adapter.AdImageAdapter
import com.zenvetra.driver.module.home.databinding.WayBillListDataBinding
import com.zenvetra.driver.module.home.fragment.driver.DriverHomeFragment
import com.zenvetra.driver.module.home.viewmodel.WaybillViewModel
import com.zenvetra.khy.module.resource.callback.DialogClickListener
import com.zenvetra.khy.module.resource.callback.OnSafeItemChildClickListener
import com.zenvetra.khy.module.resource.callback.OnSafeItemClickListener
import com.zenvetra.khy.module.resource.callback.OnSmartRefreshLoadMoreListener
import com.zenvetra.khy.module.resource.dialog.AuthenticationPopup
import com.zenvetra.khy.module.resource.dialog.BlackListTipsPopup
import com.zenvetra.khy.module.resource.ext.checkPlatformId
import com.zenvetra.khy.module.resource.ext.orderAgain
import com.zenvetra.khy.module.resource.response.waybill.WayBillData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.WebManager

class WaybillListFragment : BaseFragment<WaybillViewModel, WayBillListDataBinding>() {
    /**
     * Holds the last authentication popup shown, so a new one is not stacked on top while it is
     * still showing.
     */
    private var shownAuthenticationPopup: AuthenticationPopup? = null

    /**
     * Status passed to every view-model call, set from the "waybillStatus" argument; the lazy
     * adapter also reads it once to pick its class.
     */
    var status = 0

    /**
     * When false, refresh and load more are disabled, no initial request is made and the empty
     * view is set straight away.
     */
    var enable = true

    /**
     * Layout for the empty state view; the "emptyViewId" argument can replace it.
     */
    var emptyId = R.layout.empty_way_bill

    /**
     * Built on first access, and status is read only then, so a later change of status does not
     * switch the adapter class. For example, status 99 gives PendingWayBillManagerAdapter and
     * status 0 gives WayBillManagerAdapter. All four child views share one listener, which
     * branches on the view id.
     */
    val adapter: BaseWayBillManagerAdapter by lazy {
        val wayBillAdapter = if (status == 99) {
            PendingWayBillManagerAdapter(requireContext())
        } else {
            WayBillManagerAdapter(requireContext())
        }
        wayBillAdapter.setOnItemClickListener(itemListener)
        wayBillAdapter.addOnItemChildClickListener(R.id.txt_pick_up_order, itemChildClickListener)
        wayBillAdapter.addOnItemChildClickListener(R.id.tv_pick_up_order, itemChildClickListener)
        wayBillAdapter.addOnItemChildClickListener(R.id.rl_top_status, itemChildClickListener)
        wayBillAdapter.addOnItemChildClickListener(R.id.iv_copy, itemChildClickListener)
        wayBillAdapter
    }

    /**
     * Tapping the ad calls jumpService only when the grandparent fragment is a DriverHomeFragment;
     * otherwise the tap does nothing.
     */
    private val mAdImageAdapter: AdImageAdapter by lazy {
        AdImageAdapter {
            (parentFragment?.parentFragment as? DriverHomeFragment)?.jumpService()
        }
    }

    /**
     * Wraps adapter so header adapters such as the ad can sit before it, which is why the
     * RecyclerView is given helper.adapter.
     */
    private val helper: QuickAdapterHelper by lazy {
        QuickAdapterHelper.Builder(adapter).build()
    }

    private val itemListener = object : OnSafeItemClickListener<WayBillData>() {

        override fun onItemClick(list: List<WayBillData>, i: Int) {
            // Taps are ignored during a refresh, because the rows can be cleared when the
            // refreshed first page arrives.
            if (mDataBinding.smartRefreshLayout.isRefreshing) {
                return
            }
            if (activity is MainActivity) {
                // An empty list gives null and no action; a non-empty list is indexed directly
                // with i.
                val data = if (list.isNotEmpty()) list[i] else null
                data?.let {
                    val act = activity as MainActivity
                    val fragment = this@WaybillListFragment
                    // The detail page opens only inside the checkDriverBaseInfo callback. Request
                    // code 17 routes its result back to onActivityResult here, which can refresh
                    // the list.
                    act.checkDriverBaseInfo(true) {
                        try {
                            val bundle = Bundle()
                            bundle.putString("id", data.id.toString())
                            WebManager.jumpWebPageWithRequestCode(
                                fragment,
                                "way_bill_detail",
                                17,
                                bundle
                            )
                        } catch (e: Exception) {
                            // Errors while opening the page are reported to Bugly instead of
                            // propagating.
                            CrashReport.postCatchedException(e)
                        }
                    }
                }
            }
        }

    }

    private val itemChildClickListener = object : OnSafeItemChildClickListener<WayBillData>() {

        override fun onItemChildClick(viewId: Int, list: List<WayBillData>, position: Int) {
            // Uses the same refresh guard as row taps, then dispatches on which child view was
            // tapped.
            if (mDataBinding.smartRefreshLayout.isRefreshing) {
                return
            }
            val data = if (list.isNotEmpty()) list[position] else null
            data?.let {
                if (viewId == R.id.txt_pick_up_order) {
                    if (activity is MainActivity) {
                        val act = activity as MainActivity
                        act.checkDriverBaseInfo(true) {
                            try {
                                // orderAgain() on the row decides between a re-order, which first
                                // checks the blacklist, and jumpNext.
                                if (data.orderAgain()) {
                                    val activity = activity as? MainActivity
                                    // The callback runs only if the activity is still a
                                    // MainActivity; a blacklisted driver gets the tips popup
                                    // instead of the re-order request.
                                    activity?.checkInBlackList { body ->
                                        if (body.isBlack) {
                                            val pop = BlackListTipsPopup(activity as Activity)
                                            pop.showPopupWindow()
                                        } else {
                                            mViewModel.orderAgain(status, data)
                                        }
                                    }
                                } else {
                                    jumpNext(data)
                                }
                            } catch (e: Exception) {
                                CrashReport.postCatchedException(e)
                            }
                        }
                    }
                } else if (viewId == R.id.tv_pick_up_order) {
                    // 退单
                    jump2CancelOrder(data)
                } else if (viewId == R.id.rl_top_status) {
                    // A null refund status counts as 0 and does nothing. 10 or 20 opens the refund
                    // page, 30 or 40 reloads the list, and any other value is ignored.
                    when (data.subscriptionRefundStatus ?: 0) {
                        0 -> {
                            // 无状态 ，不做任何事情
                        }
                        10, 20 -> {
                            jump2CancelOrder(data)
                        }
                        30, 40 -> {
                            refreshListData()
                        }
                        else -> {
                        }
                    }
                } else if (viewId == R.id.iv_copy) {
                    // Copies the transport bill number to the clipboard under a fixed label and
                    // confirms with a toast.
                    val clipboard =
                        requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("Label", data.transportBillNumber)
                    clipboard.setPrimaryClip(clip)
                    toasty("运单号已复制")
                }
            }
        }
    }

    private val smartRefreshLoadMoreListener = object : OnSmartRefreshLoadMoreListener {
        // Loads more only when checkPlatformId passes true. Otherwise the footer is finished here,
        // since no response will arrive to end it. The prompt shows only when platforms were
        // fetched and no platform switch is in progress.
        override fun onSmartLoadMore() {
            checkPlatformId {
                if (it) {
                    mViewModel.loadMoreData(status)
                } else {
                    mDataBinding.smartRefreshLayout.finishLoadMore()
                    if (AppUtils.fetchMinePlatformsFlag && !AppUtils.changingPlatform) {
                        toasty(R.string.pls_select_platform)
                    }
                }
            }
        }

        // Same gating as load more, applied to pull-to-refresh and the header animation.
        override fun onSmartRefresh() {
            checkPlatformId {
                if (it) {
                    mViewModel.refreshData(status)
                } else {
                    mDataBinding.smartRefreshLayout.finishRefresh()
                    if (AppUtils.fetchMinePlatformsFlag && !AppUtils.changingPlatform) {
                        toasty(R.string.pls_select_platform)
                    }
                }
            }
        }
    }

    /**
     * Opens the driver_refund page with the bill number and refund status, using 0 when the status
     * is null.
     */
    private fun jump2CancelOrder(data: WayBillData?) {
        data?.let { way ->
            val bundle = Bundle()
            bundle.putString("no", way.transportBillNumber)
            bundle.putInt("status", way.subscriptionRefundStatus ?: 0)
            WebManager.jumpWebPage("driver_refund", bundle)
        }
    }


    /**
     * Status 30 opens goods info with type 0 and status 40 with type 1. Any other status falls
     * back to the detail page with request code 17, as row taps do.
     */
    private fun jumpNext(data: WayBillData) {
        val type = getWayBillType(data.transportBillStatus)
        if (type != -1) {
            val bundle = Bundle()
            bundle.putString("id", data.id.toString())
            bundle.putInt("type", type)
            WebManager.jumpWebPage("way_bill_goods_info", bundle)
        } else {
            val bundle = Bundle()
            bundle.putString("id", data.id.toString())
            WebManager.jumpWebPageWithRequestCode(
                this@WaybillListFragment,
                "way_bill_detail",
                17,
                bundle
            )
        }
    }

    /**
     * Quiet reload: unlike the refresh listener, it neither finishes the header nor shows a prompt
     * when the platform check fails.
     */
    private fun refreshListData(){
        checkPlatformId {
            if (it) {
                mViewModel.refreshData(status)
            }
        }
    }

    override fun createObserver() {
        // A null result only ends whichever animation is running and keeps the current rows.
        mViewModel.getData(status).observe(viewLifecycleOwner) {
            mDataBinding.smartRefreshLayout.apply {
                if (it == null) {
                    when (state) {
                        RefreshState.Loading -> finishLoadMore()
                        RefreshState.Refreshing -> finishRefresh()
                        else -> {
                            // 既加载也刷新
                            finishRefresh()
                            finishLoadMore()
                        }
                    }
                    return@observe
                }
                // The empty view is shown when the response is empty and it is the first page,
                // after clearing any rows shown. An empty later page just appends nothing.
                if (it.isEmpty() && it.isFirstPage()) {
                    adapter.submitList(null)
                    adapter.setStateViewLayout(requireContext(), emptyId)
                    when (state) {
                        RefreshState.Loading -> {
                            // 当前正在加载
                            finishLoadMore()
                        }
                        RefreshState.Refreshing -> {
                            // 当前正在刷新
                            finishRefresh()
                        }
                        else -> {
                            // 既加载也刷新
                            finishRefresh()
                            finishLoadMore()
                        }
                    }
                    return@observe
                }
                // A non-empty first page clears the old rows before appending, so a refresh
                // replaces the list while later pages extend it.
                if (it.isFirstPage()) {
                    adapter.submitList(null)
                }
                // While more pages exist, load more is switched back on, undoing any earlier
                // no-more-data state.
                if (it.hasMore()) {
                    when (state) {
                        RefreshState.Loading -> {
                            // 当前正在加载
                            finishLoadMore()
                        }
                        RefreshState.Refreshing -> {
                            // 当前正在刷新
                            finishRefresh()
                        }
                        else -> {
                            // 既加载也刷新
                            finishRefresh()
                            finishLoadMore()
                        }
                    }
                    setEnableLoadMore(true)
                } else {
                    // On the last page the footer enters the no-more-data state, so pulling up
                    // sends no further requests.
                    when (state) {
                        RefreshState.Loading -> {
                            //当前正在加载
                            finishLoadMoreWithNoMoreData()
                        }
                        RefreshState.Refreshing -> {
                            // 当前正在刷新
                            finishRefreshWithNoMoreData()
                        }
                        else -> {
                            //既加载也刷新
                            finishLoadMoreWithNoMoreData()
                            when (state) {
                                RefreshState.Loading -> {
                                    // 当前正在加载
                                    finishLoadMore()
                                }
                                RefreshState.Refreshing -> {
                                    // 当前正在刷新
                                    finishRefresh()
                                }
                                else -> {
                                    // 既加载也刷新
                                    finishRefresh()
                                    finishLoadMore()
                                }
                            }
                        }
                    }
                }
                // Records are appended after the animation calls; for a first page the list was
                // already cleared above.
                adapter.addAll(it.records)
            }
        }
        // Any post on the waybill key reloads this list; the Boolean payload is not read.
        LiveEventBus.get(LiveEventManager.getKey(LiveEventManager.WAYBILL), Boolean::class.java)
            .observe(viewLifecycleOwner) {
                refreshListData()
            }
        // Popup content for this status; a null emission does nothing.
        mViewModel.getPopupContent(status).observe(viewLifecycleOwner) {
            it?.let { popupData ->
                val authPop = AuthenticationPopup(requireContext(), popupData)
                // A new popup is built for each emission, and none while one is showing.
                if (shownAuthenticationPopup?.isShowing != true) {
                    shownAuthenticationPopup = authPop
                    authPop.setDialogListener(object : DialogClickListener {
                        override fun cancelClick() {
                            authPop.dismiss()
                            authPop.dismiss()
                        }

                        override fun sureClick() {
                            WebManager.jumpWebPage(popupData.webUrl)
                            authPop.dismiss()
                        }
                    })
                    authPop.showPopupWindow()
                }
            }
        }
        (requireActivity() as? MainActivity)?.fetchDriverCreditBalanceLiveData()
            ?.observe(viewLifecycleOwner) { amount ->
                launchWhenResumed {
                    // The ad row shows before the list only when the balance is positive and
                    // userIdentity is 1. The contains checks stop it being added twice or removed
                    // when absent, and launchWhenResumed delays the change until the fragment is
                    // resumed.
                    if (amount > 0 && AppUtils.userIdentity == 1) {
                        if (!helper.beforeAdapterList.contains(mAdImageAdapter)) {
                            helper.addBeforeAdapter(0, mAdImageAdapter)
                        }
                    } else {
                        if (helper.beforeAdapterList.contains(mAdImageAdapter)) {
                            helper.removeAdapter(mAdImageAdapter)
                        }
                    }
                }
            }
    }

    override fun initData() {
        super.initData()
        arguments?.let {
            // Missing arguments keep the defaults: status 0, enabled, and the default empty
            // layout.
            status = it.getInt("waybillStatus", 0)
            enable = it.getBoolean("enable", true)
            emptyId = it.getInt("emptyViewId", R.layout.empty_way_bill)
        }
        // A disabled list makes no initial request.
        if (enable) {
            refreshListData()
        }
    }

    override fun initView() {
        super.initView()
        mDataBinding.smartRefreshLayout.setOnRefreshLoadMoreListener(smartRefreshLoadMoreListener)
        mDataBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The helper's adapter is attached so any before-adapters appear ahead of the waybill
        // rows.
        mDataBinding.recyclerView.adapter = helper.adapter
        mDataBinding.smartRefreshLayout.setEnableRefresh(enable)
        mDataBinding.smartRefreshLayout.setEnableLoadMore(enable)
        // With loading disabled no response ever arrives, so the empty view is set here.
        if (!enable) {
            adapter.setStateViewLayout(requireContext(), emptyId)
        }
    }

    override fun layoutId() = R.layout.fragment_waybill_list

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from pages opened with request code 17 count. A missing intent or a missing
        // "refresh" extra defaults to refreshing.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            val dataRefresh = data?.getBooleanExtra("refresh", true) ?: true
            // autoRefresh runs only once the fragment is resumed and only if the binding has been
            // initialized.
            launchWhenResumed {
                if (dataRefresh && isDataBindingInitialized()) {
                    mDataBinding.smartRefreshLayout.autoRefresh()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isDataBindingInitialized()) {
            val adapter = mDataBinding.recyclerView.adapter
            // The count comes from helper.adapter, so it includes any before-adapters such as the
            // ad row; when it is zero, every resume starts an auto refresh.
            if (adapter?.itemCount == 0) {
                mDataBinding.smartRefreshLayout.autoRefresh()
            }
        }
    }

    /**
     * Public reload, deferred until resumed. Unlike refreshListData, it ends the refresh animation
     * when the platform check fails.
     */
    fun refreshData() {
        launchWhenResumed {
            checkPlatformId {
                if (it) {
                    mViewModel.refreshData(status)
                } else {
                    mDataBinding.smartRefreshLayout.finishRefresh()
                }
            }
        }
    }

    /**
     * Maps bill status to the goods-info page type: 30 gives 0, 40 gives 1, and anything else
     * gives -1, which jumpNext treats as "open the detail page".
     */
    private fun getWayBillType(status: Int): Int {
        return when (status) {
            30 -> 0
            40 -> 1
            else -> -1
        }
    }
}
