/*
 * Shows a searchable list of waybills. Its behaviour depends on transportCollectionStatus, which
 * initView reads from the arguments and copies to the view model before any search runs. The
 * search button sends the trimmed query to SearchWayBillViewModel.refreshData. The observer on
 * mViewModel.data then finishes the SmartRefreshLayout's refresh or load-more, and either appends
 * the page's records or shows an empty-state view. Taps on a row or its pick-up button only act
 * when the host is SearchCenterActivity. They pass through its checkDriverBaseInfo gate before
 * opening the detail page, re-ordering or moving to the next step.
 */
package com.zenvetra.driver.module.search.fragment

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tencent.bugly.crashreport.CrashReport
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.common.ext.hideSoftKeyboard
import com.zenvetra.driver.common.ext.showSoftKeyboard
import com.zenvetra.driver.module.adapter.WayBillManagerAdapter
import com.zenvetra.driver.module.search.R
import com.zenvetra.driver.module.search.activity.SearchCenterActivity
import com.zenvetra.driver.module.search.databinding.FragmentSearchWayBillBinding
import com.zenvetra.driver.module.search.viewmodel.SearchWayBillViewModel
import com.zenvetra.khy.module.resource.callback.OnSafeItemChildClickListener
import com.zenvetra.khy.module.resource.callback.OnSafeItemClickListener
import com.zenvetra.khy.module.resource.dialog.BlackListTipsPopup
import com.zenvetra.khy.module.resource.ext.orderAgain
import com.zenvetra.khy.module.resource.response.waybill.WayBillData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.WebManager

/**
 * Description 搜索运单列表
 */
class SearchWayBillFragment : BaseFragment<SearchWayBillViewModel, FragmentSearchWayBillBinding>() {
    /**
     * Stays 0 until initView reads the "transportCollectionStatus" argument; a missing argument
     * also gives 0.
     */
    @JvmField
    var transportCollectionStatus = 0

    /**
     * Kept lazy because itemListener and itemChildClickListener are declared further down and are
     * only set after this point during construction, and because requireContext() needs an
     * attached fragment. The first access, in initView, happens after both listeners exist.
     */
    private val adapter: WayBillManagerAdapter by lazy {
        val wayBillManagerAdapter = WayBillManagerAdapter(requireContext())
        wayBillManagerAdapter.setOnItemClickListener(itemListener)
        // Only the txt_pick_up_order child view reports clicks, which is why
        // itemChildClickListener handles just that id.
        wayBillManagerAdapter.addOnItemChildClickListener(R.id.txt_pick_up_order, itemChildClickListener)
        wayBillManagerAdapter
    }

    override fun initView() {
        arguments?.let {
            transportCollectionStatus = it.getInt("transportCollectionStatus", 0)
        }

        // Status 4 selects the alternate hint string; every other value, including the default 0,
        // uses search_order_hint.
        mDataBinding.searchEditText.hint = if (transportCollectionStatus == 4) getString(R.string.search_order_hint_part_1) else getString(R.string.search_order_hint)

        // Set before any search so the view model's requests carry the status.
        mViewModel.transportCollectionStatus = transportCollectionStatus
        mDataBinding.viewModel = mViewModel
        mDataBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        mDataBinding.recyclerView.adapter = adapter
        mDataBinding.backButton.setOnClickListener {
            activity?.finish()
        }
        // Blank or whitespace-only input is ignored, so no request is sent and the list is left as
        // it was.
        mDataBinding.searchButton.setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(viewId: Int) {
                val searchText = mDataBinding.searchEditText.text.toString().trim()
                if (searchText.isNotEmpty()) {
                    mViewModel.searchKey = searchText
                    mViewModel.refreshData(searchText)
                }
            }

        })
    }

    override fun createObserver() {
        // Each emission hides the keyboard, whether it brings data, an empty page or null.
        mViewModel.data.observe(viewLifecycleOwner) {
            hideSoftKeyboard(activity)

            // A null result only ends whichever gesture is active and leaves the current rows
            // alone; when the layout is idle both finish calls are made.
            if (it == null) {
                when (mDataBinding.smartRefreshLayout.state) {
                    RefreshState.Refreshing -> {
                        mDataBinding.smartRefreshLayout.finishRefresh()
                    }
                    RefreshState.Loading -> mDataBinding.smartRefreshLayout.finishLoadMore()
                    else -> {
                        mDataBinding.smartRefreshLayout.finishRefresh()
                        mDataBinding.smartRefreshLayout.finishLoadMore()
                    }
                }
            } else when {
                // The list path runs if the result has records, or this is a later page. An empty
                // first page clears any rows shown and uses the empty-state view.
                !it.isEmpty() || it.isFirstPage().not() -> {
                    // A first page clears earlier rows so a new search replaces them; later pages
                    // append after what is shown.
                    if (it.isFirstPage()) {
                        adapter.submitList(null)
                    }
                    // While more pages remain, load-more is re-enabled after the active gesture
                    // finishes.
                    if (it.hasMore()) {
                        when (mDataBinding.smartRefreshLayout.state) {
                            RefreshState.Refreshing -> {
                                mDataBinding.smartRefreshLayout.finishRefresh()
                            }
                            RefreshState.Loading -> mDataBinding.smartRefreshLayout.finishLoadMore()
                            else -> {
                                mDataBinding.smartRefreshLayout.finishRefresh()
                                mDataBinding.smartRefreshLayout.finishLoadMore()
                            }
                        }
                        mDataBinding.smartRefreshLayout.setEnableLoadMore(true)
                    } else {
                        // On the last page the NoMoreData variants stop further load-more attempts
                        // for the gesture that produced it.
                        when (mDataBinding.smartRefreshLayout.state) {
                            RefreshState.Refreshing -> {
                                mDataBinding.smartRefreshLayout.finishRefreshWithNoMoreData()
                            }
                            RefreshState.Loading -> mDataBinding.smartRefreshLayout.finishLoadMoreWithNoMoreData()
                            else -> {
                                mDataBinding.smartRefreshLayout.finishLoadMoreWithNoMoreData()
                                // The state is read again after finishLoadMoreWithNoMoreData(), so this branch acts on
                                // whatever state that call left.
                                when (mDataBinding.smartRefreshLayout.state) {
                                    RefreshState.Refreshing -> {
                                        mDataBinding.smartRefreshLayout.finishRefresh()
                                    }
                                    RefreshState.Loading -> mDataBinding.smartRefreshLayout.finishLoadMore()
                                    else -> {
                                        mDataBinding.smartRefreshLayout.finishRefresh()
                                        mDataBinding.smartRefreshLayout.finishLoadMore()
                                    }
                                }
                            }
                        }
                    }
                    // Records are added after the layout state is settled, on both the first-page
                    // and later-page paths.
                    adapter.addAll(it.records)
                }
                else -> {
                    //空白页
                    adapter.submitList(null)
                    // The rows are cleared first so only the empty-search layout is visible.
                    adapter.setStateViewLayout(requireContext(), R.layout.empty_search_msg)
                    when (mDataBinding.smartRefreshLayout.state) {
                        RefreshState.Refreshing -> {
                            mDataBinding.smartRefreshLayout.finishRefresh()
                        }
                        RefreshState.Loading -> mDataBinding.smartRefreshLayout.finishLoadMore()
                        else -> {
                            mDataBinding.smartRefreshLayout.finishRefresh()
                            mDataBinding.smartRefreshLayout.finishLoadMore()
                        }
                    }
                }
            }
        }
    }

    override fun layoutId(): Int = R.layout.fragment_search_way_bill

    /**
     * Focus and the keyboard are brought up only while the field is blank, so returning to a
     * screen that already has a query does not pop the keyboard.
     */
    override fun onResume() {
        super.onResume()
        if (TextUtils.isEmpty(mDataBinding.searchEditText.text?.trim())) {
            mDataBinding.searchEditText.requestFocus()
            showSoftKeyboard(activity)
        }
    }

    /**
     * With an empty list nothing happens. Otherwise the tapped waybill opens only after
     * checkDriverBaseInfo(true) runs its callback.
     */
    private val itemListener = object : OnSafeItemClickListener<WayBillData>() {
        override fun onItemClick(data: List<WayBillData>, position: Int) {
            val activity = activity
            if (activity is SearchCenterActivity) {
                (if (data.isNotEmpty()) data[position] else null)?.let { wayBill ->
                    activity.checkDriverBaseInfo(true) {
                        try {
                            val bundle = Bundle()
                            // The detail page receives the id as a string under the "id" key.
                            bundle.putString("id", wayBill.id.toString())
                            WebManager.jumpWebPage("way_bill_detail", bundle)
                        } catch (e: Exception) {
                            // Failures while opening the page are reported to Bugly and swallowed,
                            // so the tap simply does nothing.
                            CrashReport.postCatchedException(e)
                        }
                    }
                }
            }
        }
    }

    private val itemChildClickListener = object : OnSafeItemChildClickListener<WayBillData>() {
        override fun onItemChildClick(
            viewId: Int,
            data: List<WayBillData>,
            position: Int
        ) {
            val activity = activity
            // Any other view id falls through to an empty branch.
            when (viewId) {
                R.id.txt_pick_up_order -> {
                    if (activity is SearchCenterActivity) {
                        (if (data.isNotEmpty()) data[position] else null)?.let { wayBill ->
                            activity.checkDriverBaseInfo(true) {
                                try {
                                    // When orderAgain() is true, a blacklist check runs before
                                    // ordering. When it is false, the view model's jumpNext
                                    // handles the waybill.
                                    if (wayBill.orderAgain()) {
                                        activity.checkInBlackList {
                                            // The flag is read inside the checkInBlackList
                                            // callback, so it reflects whatever that check leaves
                                            // in place. Blacklisted users get the tips popup
                                            // instead of a new order.
                                            if (AppUtils.getUserInBlackInfo().isBlack) {
                                                //黑名单投运单提示
                                                BlackListTipsPopup(activity).showPopupWindow()
                                            } else {
                                                //接单
                                                mViewModel.orderAgain(wayBill)
                                            }
                                        }
                                    } else {
                                        //跳转下一步
                                        mViewModel.jumpNext(wayBill)
                                    }

                                } catch (e: Exception) {
                                    // Any exception in this chain is reported to Bugly rather than
                                    // crashing the click handler.
                                    CrashReport.postCatchedException(e)
                                }
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }
}
