/*
 * Runs a platform search screen: a text field, a search button and a list of platforms fed by
 * SearchPlatformViewModel. A search sends the trimmed key to the view model, and each result list
 * it publishes is passed to the shared adapter. Picking a platform goes through the view model's
 * item listener; when changePlatformLiveData then emits, the host activity is closed with result
 * -1. The back button closes it with result 0 instead.
 */
package com.zenvetra.driver.module.search.fragment

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.common.ext.hideSoftKeyboard
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.ext.showSoftKeyboard
import com.zenvetra.driver.module.adapter.SearchPlatformListAdapter
import com.zenvetra.driver.module.search.R
import com.zenvetra.driver.module.search.databinding.FragmentSearchPlatformBinding
import com.zenvetra.driver.module.search.viewmodel.SearchPlatformViewModel
import com.zenvetra.khy.module.resource.ext.updateData
import com.zenvetra.khy.module.resource.http.setHeaderPlatformData

class SearchPlatformFragment : BaseFragment<SearchPlatformViewModel,FragmentSearchPlatformBinding>() {

    override fun initData() {
        super.initData()
        // Each result list first hides the keyboard, then goes to updateData along with the
        // refresh layout, the adapter and the empty-search layout.
        mViewModel.searchPlatformList.observeInFragment(this) { data ->
            hideSoftKeyboard(activity)
            updateData(
                data,
                mDataBinding.smartRefreshLayout,
                adapter,
                R.layout.empty_search_msg
            )
        }
        // The emitted value is not read: any emission calls setHeaderPlatformData(null) and then
        // finishes with -1 (Activity.RESULT_OK), unlike the back button's 0 (RESULT_CANCELED).
        mViewModel.changePlatformLiveData.observe(viewLifecycleOwner) { data ->
            setHeaderPlatformData(null);
            activity?.apply {
                setResult(-1)
                finish()
            }
        }

    }

    override fun initView() {
        mDataBinding.viewModel = mViewModel
        mDataBinding.recyclerView.layoutManager =
            LinearLayoutManager(requireContext())
        mDataBinding.recyclerView.adapter = adapter
        mDataBinding.backButton.setOnClickListener {
            activity?.apply {
                setResult(0)
                finish()
            }
        }
        mDataBinding.searchButton.setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(v: Int) {
                val key = mDataBinding.searchEdit.text.toString().trim()
                // Blank or whitespace-only input is ignored, so no request is made for it.
                if (key.isNotEmpty()) {
                    mViewModel.searchKey = key
                    mViewModel.refreshData(key)
                }
            }
        })
    }

    /**
     * Created on first access, and that is also when mViewModel.itemListener is read and attached.
     */
    private val adapter: SearchPlatformListAdapter by lazy {
        val adapter = SearchPlatformListAdapter()
        adapter.setOnItemClickListener(mViewModel.itemListener)
        return@lazy adapter
    }


    override fun initImmersionBar() {
        immersionBar {
            statusBarView(mDataBinding.statusView)
            statusBarDarkFont(true)//布局伸至状态栏隐藏时，状态栏是否深色字体
        }
    }

    override fun isImmersionBarEnable() = true


    override fun layoutId() = R.layout.fragment_search_platform

    override fun onResume() {
        super.onResume()
        val inputText = mDataBinding.searchEdit.text
        // When the field is empty or only spaces, it gets focus and the keyboard is shown.
        if (TextUtils.isEmpty(inputText?.trim())) {
            mDataBinding.searchEdit.apply {
                requestFocus()
            }
            showSoftKeyboard(activity)
        }
        // With no items yet, for example on first display, a refresh is started automatically.
        if (adapter.items.isEmpty()) {
            smartRefreshLayout?.autoRefresh()
        }
    }
}
