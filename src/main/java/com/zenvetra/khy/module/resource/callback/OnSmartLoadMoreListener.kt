/*
 * Lets implementers handle SmartRefreshLayout load-more without the RefreshLayout argument,
 * forwarding onLoadMore to onSmartLoadMore.
 */
package com.zenvetra.khy.module.resource.callback

import com.scwang.smart.refresh.layout.api.RefreshLayout

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

interface OnSmartLoadMoreListener : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onSmartLoadMore()
    }

    fun onSmartLoadMore()
}
