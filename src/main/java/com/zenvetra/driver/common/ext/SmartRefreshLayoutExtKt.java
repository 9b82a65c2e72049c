/*
 * Ends a SmartRefreshLayout's pull-to-refresh or load-more according to the RefreshState it
 * reports at call time, and does nothing for a null layout. stop finishes whichever action is
 * running, or both when neither is. stopLoadMore does the same but uses the no-more-data finish
 * calls. The two-argument overload picks one of those two paths by its success flag, and after
 * success it switches load-more back on. The methods share no state, so they can be called in any
 * order.
 */
package com.zenvetra.driver.common.ext;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.jetbrains.annotations.Nullable;

/**
 * SmartRefreshLayout 的便捷扩展
 */
public final class SmartRefreshLayoutExtKt {

    /**
     * 停止刷新
     * <p>
     * 按当前状态结束加载或刷新；其他状态两者都结束。
     */
    public static final void stop(@Nullable SmartRefreshLayout layout) {
        // The null guard lets callers pass a layout whose view may already be gone; no layout
        // method runs then.
        if (layout == null) {
            return;
        }
        // The state is read once here, so only the branch for that snapshot runs.
        switch (layout.getState()) {
            case Refreshing:
                layout.finishRefresh();
                break;
            case Loading:
                layout.finishLoadMore();
                break;
            // Any state other than Refreshing or Loading calls both finishRefresh() and finishLoadMore().
            default:
                layout.finishRefresh();
                layout.finishLoadMore();
                break;
        }
    }

    /**
     * 停止加载更多
     */
    public static final void stopLoadMore(@Nullable SmartRefreshLayout layout) {
        if (layout == null) {
            return;
        }
        // Loading ends load-more and marks that no more data exists; Refreshing ends the refresh
        // with the same no-more-data mark.
        switch (layout.getState()) {
            case Loading:
                layout.finishLoadMoreWithNoMoreData();
                break;
            case Refreshing:
                layout.finishRefreshWithNoMoreData();
                break;
            default:
                layout.finishLoadMoreWithNoMoreData();
                // The state is read again after finishLoadMoreWithNoMoreData(), so this branch
                // follows the state it leaves, not the one switched on.
                if (layout.getState() == RefreshState.Loading) {
                    layout.finishLoadMore();
                } else if (layout.getState() == RefreshState.Refreshing) {
                    layout.finishRefresh();
                } else {
                    // When the re-read state is neither Loading nor Refreshing, both finish calls
                    // run, as in stop.
                    layout.finishRefresh();
                    layout.finishLoadMore();
                }
                break;
        }
    }

    /**
     * 停止加载更多
     * <p>
     * 当 isSuccess = true 时，按 {@link #stop} 结束后调用 setEnableLoadMore(true)；
     * 当 isSuccess = false 时，与 {@link #stopLoadMore(SmartRefreshLayout)} 相同。
     */
    public static final void stopLoadMore(@Nullable SmartRefreshLayout layout, boolean isSuccess) {
        if (layout == null) {
            return;
        }
        // The success path repeats stop's three cases exactly.
        if (isSuccess) {
            switch (layout.getState()) {
                case Loading:
                    layout.finishLoadMore();
                    break;
                case Refreshing:
                    layout.finishRefresh();
                    break;
                default:
                    layout.finishRefresh();
                    layout.finishLoadMore();
                    break;
            }
            // This runs after every branch of the success switch, so load-more is re-enabled
            // whether the layout was loading, refreshing or idle.
            layout.setEnableLoadMore(true);
        } else {
            // The failure path is the same sequence as the one-argument stopLoadMore.
            switch (layout.getState()) {
                case Loading:
                    layout.finishLoadMoreWithNoMoreData();
                    break;
                case Refreshing:
                    layout.finishRefreshWithNoMoreData();
                    break;
                default:
                    layout.finishLoadMoreWithNoMoreData();
                    // The state is re-read after finishLoadMoreWithNoMoreData(), as in the one-argument overload.
                    if (layout.getState() == RefreshState.Loading) {
                        layout.finishLoadMore();
                    } else if (layout.getState() == RefreshState.Refreshing) {
                        layout.finishRefresh();
                    } else {
                        layout.finishRefresh();
                        layout.finishLoadMore();
                    }
                    break;
            }
        }
    }
}
