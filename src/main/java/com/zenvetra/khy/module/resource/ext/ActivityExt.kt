/*
 * Version-aware readers fetch Parcelable values and lists from an Intent or Bundle, using the
 * reified T as the class argument on SDK 33 and above and the untyped deprecated getter below it.
 * showPopupWindow attaches a DialogClickListener to an AuthenticationPopup so either button runs
 * its callback and then dismisses the popup. updateData applies one page of an ApiPagerResponse to
 * a fragment's list and drives both the SmartRefreshLayout and the BaseQuickAdapter. It finishes
 * whichever spinner is running, marks the footer as no-more-data on the last page, clears the
 * adapter on a first page and appends the page's records. A null response only stops the spinner,
 * and an empty first page shows the given empty-state layout instead of rows.
 */
package com.zenvetra.khy.module.resource.ext

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.chad.library.adapter4.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.zenvetra.driver.common.response.ApiPagerResponse
import com.zenvetra.khy.module.resource.callback.DialogClickListener
import com.zenvetra.khy.module.resource.dialog.AuthenticationPopup

/**
 * On SDK 33+ the Class-typed overload is called; on older versions T is taken from the return type
 * through an unchecked cast inside the legacy getter.
 */
inline fun <reified T : Parcelable> Intent.parcelable(key: String): T? = when {
    Build.VERSION.SDK_INT >= 33 -> getParcelableExtra(key, T::class.java)
    else -> @Suppress("DEPRECATION") getParcelableExtra(key)
}

inline fun <reified T : Parcelable> Bundle.parcelable(key: String): T? = when {
    Build.VERSION.SDK_INT >= 33 -> getParcelable(key, T::class.java)
    else -> @Suppress("DEPRECATION") getParcelable(key)
}

inline fun <reified T : Parcelable> Intent.parcelableArrayList(key: String): ArrayList<T>? =
    when {
        Build.VERSION.SDK_INT >= 33 -> getParcelableArrayListExtra(key, T::class.java)
        else -> @Suppress("DEPRECATION") getParcelableArrayListExtra(key)
    }

inline fun <reified T : Parcelable> Bundle.parcelableArrayList(key: String): ArrayList<T>? =
    when {
        Build.VERSION.SDK_INT >= 33 -> getParcelableArrayList(key, T::class.java)
        else -> @Suppress("DEPRECATION") getParcelableArrayList(key)
    }


fun showPopupWindow(
    dialog: AuthenticationPopup,
    sure: () -> Unit,
    cancel: () -> Unit = { dialog.dismiss() },
) {
    // Returning early keeps a second call from replacing the listener on a popup that is already
    // visible.
    if (dialog.isShowing) return
    dialog.setDialogListener(object : DialogClickListener {
        override fun sureClick() {
            // The callback runs before dismiss, so it still sees the popup as showing.
            sure.invoke()
            dialog.dismiss()
        }

        override fun cancelClick() {
            cancel.invoke()
            dialog.dismiss()
        }

    })
    dialog.showPopupWindow()
}

fun <T : Any> Fragment.updateData(
    response: ApiPagerResponse<T>?,
    smartRefreshLayout: SmartRefreshLayout,
    adapter: BaseQuickAdapter<T, *>,
    layoutId: Int,
) {
    if (response == null) {
        // A null response, such as a failed request, only closes the active spinner; the adapter
        // contents and the load-more flag are left as they were.
        when (smartRefreshLayout.state) {
            RefreshState.Refreshing -> {
                smartRefreshLayout.finishRefresh()
            }

            RefreshState.Loading -> {
                smartRefreshLayout.finishLoadMore()
            }

            else -> {
                // With neither refresh nor load-more in progress, both finish calls are made so
                // that neither header nor footer is left in a pending state.
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }
        }
        return
    }

    //第一页没有更多数据
    if (response.isEmpty() && response.isFirstPage()) {
        // Any rows shown are cleared before the empty view is set.
        adapter.submitList(null)
        // The layoutId layout is shown as the adapter's state view, inflated with
        // requireContext(), which throws if the fragment is not attached.
        adapter.setStateViewLayout(requireContext(), layoutId)
        when (smartRefreshLayout.state) {
            RefreshState.Refreshing -> {
                smartRefreshLayout.finishRefresh()
            }

            RefreshState.Loading -> {
                smartRefreshLayout.finishLoadMore()
            }

            else -> {
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }
        }
        return
    }
    //第一页
    if (response.isFirstPage()) {
        // A first page replaces the list: the old rows are cleared here, and the new records are
        // appended at the end of the method.
        adapter.submitList(null)
    }

    if (response.hasMore()) {
        when (smartRefreshLayout.state) {
            RefreshState.Refreshing -> {
                smartRefreshLayout.finishRefresh()
            }

            RefreshState.Loading -> {
                smartRefreshLayout.finishLoadMore()
            }

            else -> {
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }
        }
        // Load-more is switched on whenever the page reports that more records exist.
        smartRefreshLayout.setEnableLoadMore(true)
    } else {
        when (smartRefreshLayout.state) {
            RefreshState.Refreshing -> {
                // Finishing with no-more-data puts the footer into its end state, so it no longer
                // triggers loading.
                smartRefreshLayout.finishRefreshWithNoMoreData()
            }

            RefreshState.Loading -> {
                smartRefreshLayout.finishLoadMoreWithNoMoreData()
            }

            else -> {
                // The footer is marked no-more-data even when no spinner is active; the inner when
                // then re-reads the state and closes whatever that call leaves running.
                smartRefreshLayout.finishLoadMoreWithNoMoreData()
                when (smartRefreshLayout.state) {
                    RefreshState.Refreshing -> {
                        smartRefreshLayout.finishRefresh()
                    }

                    RefreshState.Loading -> {
                        smartRefreshLayout.finishLoadMore()
                    }

                    else -> {
                        smartRefreshLayout.finishRefresh()
                        smartRefreshLayout.finishLoadMore()
                    }
                }
            }
        }
    }
    // Records are appended after the spinner is finished; for a first page of 10 records the
    // cleared list ends up holding exactly those 10 rows.
    adapter.addAll(response.records)

}
