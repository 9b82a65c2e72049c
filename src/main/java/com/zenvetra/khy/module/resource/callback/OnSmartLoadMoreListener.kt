package com.zenvetra.khy.module.resource.callback

import api.RefreshLayout

import listener.OnLoadMoreListener

interface OnSmartLoadMoreListener : OnLoadMoreListener {
    /**
     * Drops the layout argument so implementers need not handle it.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onSmartLoadMore()
    }

    fun onSmartLoadMore()
}
