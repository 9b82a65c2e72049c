/*
 * Holds the state for searching platforms and switching to one. The editor action and the
 * pull-to-refresh and load-more listeners pass the shared searchKey and pageNum into
 * searchPlatform, which publishes each page through searchPlatformList. Tapping a list item calls
 * change, which posts the chosen platform and stores it in AppUtils.
 */
package com.zenvetra.driver.module.search.viewmodel

import android.view.inputmethod.EditorInfo
import androidx.lifecycle.MutableLiveData
import com.zenvetra.driver.common.callback.event.EventLiveData
import com.zenvetra.driver.common.response.ApiPagerResponse
import com.zenvetra.driver.module.search.data.repository.SearchRepository
import com.zenvetra.khy.module.resource.callback.OnSafeEditorListener
import com.zenvetra.khy.module.resource.callback.OnSafeItemClickListener
import com.zenvetra.khy.module.resource.callback.OnSmartRefreshLoadMoreListener
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.model.PlatformData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.viewmodel.CommonViewModel

class SearchPlatformViewModel : CommonViewModel() {

    override val repo: SearchRepository by lazy { SearchRepository() }

    /*选择平台*/
    val changePlatformLiveData = MutableLiveData<PlatformData>()

    // 搜索关键词
    var searchKey = ""
    val editorListener = object : OnSafeEditorListener() {
        override fun onAction(actionId: Int, str: String): Boolean {
            // Only the search action with non-blank text starts a new search from page one; any
            // other action returns false, so it is not consumed here.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && str.isNotBlank()) {
                searchKey = str
                refreshData(searchKey)
                return true
            }
            return false
        }
    }
    val itemListener = object : OnSafeItemClickListener<PlatformData>() {
        override fun onItemClick(list: List<PlatformData>, position: Int) {
            val platformData = list[position]
            change(platformData.platformId, platformData.tenantId)
        }
    }

    /**
     * tenantId defaults to null, so callers may pass only platformId.
     */
    fun change(platformId: Long?, tenantId: Long? = null) {
        request(
            { repo.platformChange(platformId, tenantId, AppUtils.userIdentity) },
            onSuccess = {
                changePlatformLiveData.value = it
                //选择平台后、app内存选自平台信息
                AppUtils.currentPlatformData = it
            },
            isToast = true
        )
    }

    /* 分页*/
    var pageNum = 1
    val searchPlatformList = EventLiveData<ApiPagerResponse<PlatformData>>()
    val smartRefreshLoadMoreListener = object : OnSmartRefreshLoadMoreListener {
        override fun onSmartRefresh() {
            refreshData(searchKey)
        }

        override fun onSmartLoadMore() {
            loadMoreData(searchKey)
        }
    }

    fun loadMoreData(param: String = "") {
        // pageNum is raised before the request, and the completion step in searchPlatform lowers
        // it again if that page fails.
        pageNum++
        searchPlatform(param, pageNum)
    }

    fun refreshData(param: String = "") {
        pageNum = 1
        searchPlatform(param, pageNum)
    }

    /**
     * The parameters shadow the fields of the same name, so the body writes this.pageNum to reach
     * the field.
     */
    fun searchPlatform(searchKey: String = "", pageNum: Int = 1) {
        // loaded is set only in onSuccess, so onComplete can tell a failed page from a loaded one.
        // If page 3 fails while pageNum is still 3, pageNum goes back to 2. If a refresh has
        // already reset it to 1, the equality check leaves it alone.
        var loaded = false
        request(
            onRequest = { repo.platformSearch(searchKey, pageNum) },
            onSuccess = {
                loaded = true
                searchPlatformList.value = it
            },
            onComplete = {
                // A later page that did not load is handed back, so the next load asks for it again.
                if (!loaded && pageNum > 1 && this.pageNum == pageNum) this.pageNum--
                stopRefreshLoad()
            }
        )

    }
}
