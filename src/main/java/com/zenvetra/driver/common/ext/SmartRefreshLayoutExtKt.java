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
        // A null layout is ignored and nothing is called.
        if (layout == null) {
            return;
        }
        switch (layout.getState()) {
            case Refreshing:
                layout.t();
                break;
            case Loading:
                layout.T();
                break;
            // Any state other than Refreshing or Loading calls both t() and T().
            default:
                layout.t();
                layout.T();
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
        switch (layout.getState()) {
            case Loading:
                layout.l0();
                break;
            case Refreshing:
                layout.g0();
                break;
            default:
                layout.l0();
                // The state is read again after l0(), so this branch follows the state l0()
                // leaves, not the one switched on.
                if (layout.getState() == RefreshState.Loading) {
                    layout.T();
                } else if (layout.getState() == RefreshState.Refreshing) {
                    layout.t();
                } else {
                    layout.t();
                    layout.T();
                }
                break;
        }
    }

    /**
     * 停止加载更多
     * <p>
     * 当 isSuccess = true 时，按 {@link #stop} 结束后调用 P(true)；
     * 当 isSuccess = false 时，与 {@link #stopLoadMore(SmartRefreshLayout)} 相同。
     */
    public static final void stopLoadMore(@Nullable SmartRefreshLayout layout, boolean isSuccess) {
        if (layout == null) {
            return;
        }
        if (isSuccess) {
            switch (layout.getState()) {
                case Loading:
                    layout.T();
                    break;
                case Refreshing:
                    layout.t();
                    break;
                default:
                    layout.t();
                    layout.T();
                    break;
            }
            // Runs after the switch in every state, including the default branch.
            layout.P(true);
        } else {
            // This path must stay identical to the one-argument stopLoadMore, so edit both
            // together.
            switch (layout.getState()) {
                case Loading:
                    layout.l0();
                    break;
                case Refreshing:
                    layout.g0();
                    break;
                default:
                    layout.l0();
                    // The state is re-read after l0(), as in the one-argument overload.
                    if (layout.getState() == RefreshState.Loading) {
                        layout.T();
                    } else if (layout.getState() == RefreshState.Refreshing) {
                        layout.t();
                    } else {
                        layout.t();
                        layout.T();
                    }
                    break;
            }
        }
    }
}
