/*
 * Backs a platform picker. A refresh/load-more listener drives paged requests for the user's
 * joined platforms, tracks the page in pageNum and publishes each page through minesPlatformList.
 * change asks the server to switch platforms using the user's current identity, saves the result
 * in AppUtils and then pushes it to changePlatformLiveData.
 */
package com.zenvetra.driver.module.home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.zenvetra.khy.module.resource.callback.OnSmartRefreshLoadMoreListener
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.model.PlatformData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.viewmodel.CommonViewModel

class SelectPlatformViewModel : CommonViewModel() {


    val changePlatformLiveData = MutableLiveData<PlatformData>()

    /**
     * Starts at 1. Load-more pre-increments it, so the first load-more asks for page 2, and
     * refresh resets it to 1.
     */
    var pageNum = 1

    val minesPlatformList = UnPeekLiveData<List<PlatformData>>()


    val smartRefreshLoadMoreListener = object : OnSmartRefreshLoadMoreListener {
        override fun onSmartLoadMore() {
            loadMoreData()
        }

        override fun onSmartRefresh() {
            refreshData()
        }
    }

    fun loadMoreData() {
        minesPlatform(++pageNum)
    }

    fun refreshData() {
        pageNum = 1
        minesPlatform()
    }


    /**
     * 平台切换/登录
     *
     * @param platformId 平台id
     * @param tenantId 租户id
     */
    fun change(platformId: Long? , tenantId: Long?) {
        // The new platform is stored before observers of changePlatformLiveData are notified, so
        // the report restart they start sees it.
        request({
            repo.platformChange(platformId,
                tenantId,
                AppUtils.userIdentity)
        }, onSuccess = {
            //保存当前数据
            AppUtils.currentPlatformData = it
            changePlatformLiveData.value = it
        }, isYunJia = true)
    }

    /**
     * 个人查询加入的平台
     */
    private fun minesPlatform(pageNum: Int = 1){
        // Each page's list replaces the published value; nothing here joins it with earlier pages.
        // The refresh or load-more state is stopped once the request completes.
        request({
            repo.minePlatforms(pageNum)
        }, onSuccess = {
            minesPlatformList.value = it
        }, onCompletion = {
            stopRefreshLoad()
        })
    }


}
