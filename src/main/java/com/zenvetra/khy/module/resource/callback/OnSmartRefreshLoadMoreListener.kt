/*
 * Combines both forwards: SmartRefreshLayout refresh and load-more events arrive as argument-free
 * onSmartRefresh and onSmartLoadMore calls, so one object can serve both.
 */
package com.zenvetra.khy.module.resource.callback

import com.scwang.smart.refresh.layout.api.RefreshLayout

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

interface OnSmartRefreshLoadMoreListener : OnRefreshLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onSmartLoadMore()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onSmartRefresh()
    }

    fun onSmartRefresh()
    fun onSmartLoadMore()


}
