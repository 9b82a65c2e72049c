/*
 * Lets the driver pick one of their platforms and switch to it, then closes with RESULT_OK. The
 * view model delivers each loaded page of platforms into the adapter. Tapping a row calls change,
 * and when changePlatformLiveData fires the activity resets the header platform data, posts a
 * WAYBILL event, restarts the report task and finishes. A platform chosen on the search screen
 * ends with the same steps, apart from the header reset, through the result launcher registered in
 * initLauncher.
 */
package com.zenvetra.driver.module.home.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.zenvetra.driver.common.base.BaseVMActivity
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.ext.newLauncher
import com.zenvetra.driver.module.adapter.PlatformListAdapter
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.databinding.ActivitySelectPlatformBinding
import com.zenvetra.driver.module.home.viewmodel.SelectPlatformViewModel
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.http.setHeaderPlatformData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.TaskHelper

/**
 *平台切换界面
 */
class SelectPlatformActivity : BaseVMActivity<SelectPlatformViewModel, ActivitySelectPlatformBinding>() {

    val adapter by lazy { PlatformListAdapter() }
    private var searchLauncher: ActivityResultLauncher<Intent>? = null

    override fun initLauncher() {
        // The null check keeps the launcher from being registered a second time if initLauncher
        // runs again.
        if (searchLauncher == null) {
            searchLauncher = newLauncher({
                if (it.resultCode == RESULT_OK) {
                    LiveEventManager.post(LiveEventManager.WAYBILL)
                    TaskHelper.restartReportTask(this)
                    setResult(RESULT_OK)
                    finish()
                }
            })
        }
    }

    override fun initImmersionBar() {
        immersionBar {
            mDataBinding?.apply {
                statusBarView(viewStatus)
            }
            statusBarDarkFont(true)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_select_platform
    }

    override fun initData() {
        super.initData()
        val currentPlatformData = AppUtils.getCurrentPlatformData()
        adapter.setCurrentPlatformData(currentPlatformData)
        mViewModel.minesPlatformList.observe(this) {
            val pageNum = mViewModel.pageNum
            adapter.setList(pageNum, it)
            // Load-more stays enabled only when a full page of 10 comes back; a page of 7 items
            // turns it off as the last page.
            smartRefreshLayout?.setEnableLoadMore(it.size == 10)
        }
        mViewModel.changePlatformLiveData.observe(this) {
            // This header reset is the one step the search-result path in initLauncher does not
            // repeat before finishing.
            setHeaderPlatformData(null)
            LiveEventManager.post(LiveEventManager.WAYBILL)
            TaskHelper.restartReportTask(this)
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun initView() {
        adapter.setItemClick {
            mViewModel.change(it.platformId, it.tenantId)
        }
        mDataBinding?.apply {
            viewModel = mViewModel
            recyclerView.adapter = adapter
            imgBack.setOnClickListener {
                mViewModel.goBack()
            }
            //扫码
            ivScanQrcode.setOnClickListener {
                KhyAppRouter.jumpScan()
            }
            //搜索
            tvSearch.setOnClickListener {
               // If initLauncher has not run, searchLauncher is null and tapping search does
               // nothing.
               searchLauncher?.apply {
                   KhyAppRouter.jumpSearch(Bundle().apply { putInt("search_type", 2) }, this)
               }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes only while the adapter holds no items, so coming back to a loaded list does
        // not reload it.
        if (adapter.mData.isEmpty()) smartRefreshLayout?.autoRefresh()
    }
}
