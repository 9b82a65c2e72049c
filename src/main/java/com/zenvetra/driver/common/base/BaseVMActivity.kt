/*
 * Activity base that inflates a data-bound layout, obtains its ViewModel and wires the ViewModel's
 * events to the screen: loading dialogs, finishing the activity and stopping pull-to-refresh.
 * setContent must run before mViewModel is read, because the lateinit is assigned only at the end
 * of initViewModel. Loading dialogs are shown and dismissed through delayed coroutines on scope,
 * which is cancelled in onDestroy.
 */
package com.zenvetra.driver.common.base

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.zenvetra.driver.common.ext.getVmClazz
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * ViewModel的基Activity页面
 * */
abstract class BaseVMActivity<VM : BaseViewModel, DB : ViewDataBinding> : BaseActivity() {
    lateinit var mViewModel: VM
    var mDataBinding: DB? = null
        protected set
    private var showLoading = false
    private val loadingDelay = 300L
    val scope by lazy { MainScope() }
    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun setContent(savedInstanceState: Bundle?) {
        mDataBinding = DataBindingUtil.setContentView(this, layoutId())
        initViewModel()
    }

    private fun createViewModel(): VM {
        // The ViewModel class comes from getVmClazz, and ViewModelProvider returns the same
        // instance across configuration changes.
        return ViewModelProvider(this).get(getVmClazz(this))
    }

    private fun initViewModel() {
        val model = createViewModel()
        model.loadingChange.showDialog.observeInActivity(this) {
            showLoading(it)
        }
        model.loadingChange.dismissDialog.observeInActivity(this) {
            dismissLoading()
        }
        model.loadingChange.tokenIdentityDialog.observeInActivity(this) {
            showTokenIdentityLoading(it)
        }
        model.finish.observeInActivity(this) {
            finish()
        }
        model.stopRefreshLoad.observeInActivity(this) {
            smartRefreshLayout?.apply {
                // Only the running action is ended; in any other state, both refresh and load-more
                // are finished.
                when (state) {
                    RefreshState.Refreshing -> {
                        finishRefresh()
                    }
                    RefreshState.Loading -> {
                        finishLoadMore()
                    }
                    else -> {
                        finishRefresh()
                        finishLoadMore()
                    }
                }
            }
        }
        mViewModel = model
    }


    /**
     * The dialog appears only if no dismiss arrives within loadingDelay. For example, a show at 0
     * ms followed by a dismiss at 100 ms clears the flag, so nothing is shown at 300 ms and the
     * dismiss runs at 400 ms.
     */
    open fun showLoading(message: String = "请求网络中") {
        showLoading = true
        scope.launch(Dispatchers.Main) {
            delay(loadingDelay)
            if (showLoading) showLoadingExt(message)
        }

    }

    open fun dismissLoading() {
        showLoading = false
        scope.launch(Dispatchers.Main) {
            delay(loadingDelay)
            dismissLoadingExt()
        }

    }

    open fun showTokenIdentityLoading(message: String = "") {
        showTokenIdentityLoadingExt(message)
    }
}
