/*
 * Lets implementers handle SmartRefreshLayout refresh without the RefreshLayout argument,
 * forwarding onRefresh to onSmartRefresh.
 */
package com.zenvetra.khy.module.resource.callback

import com.scwang.smart.refresh.layout.api.RefreshLayout

import com.scwang.smart.refresh.layout.listener.OnRefreshListener

interface OnSmartRefreshListener : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        onSmartRefresh()
    }

    fun onSmartRefresh()

}
