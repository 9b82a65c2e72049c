/*
 * Searches commodity supplies by keyword and lists the results, near the device's last known
 * location when one is available. The search button and the keyboard search action both store the
 * keyword and call refreshData. refreshData passes the coordinates, a project id and the keyword
 * to the view model, whose data LiveData fills the adapter. Tapping a row opens a detail web page.
 * The pick-up button first asks the host activity for a blacklist check before the view model
 * takes the order. popupContent emissions show an authentication popup, with no second one shown
 * while one is up.
 */
package com.zenvetra.driver.module.search.fragment

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.ext.hideSoftKeyboard
import com.zenvetra.driver.common.ext.showSoftKeyboard
import com.zenvetra.driver.common.utils.LocationHelper
import com.zenvetra.driver.module.adapter.CommoditySupplyAdapter
import com.zenvetra.driver.module.search.R
import com.zenvetra.driver.module.search.activity.SearchCenterActivity
import com.zenvetra.driver.module.search.databinding.FragmentSearchCommoditySupplyBinding
import com.zenvetra.driver.module.search.viewmodel.SearchCommoditySupplyViewModel
import com.zenvetra.khy.module.resource.callback.DialogClickListener
import com.zenvetra.khy.module.resource.callback.OnSafeEditorListener
import com.zenvetra.khy.module.resource.callback.OnSafeItemChildClickListener
import com.zenvetra.khy.module.resource.callback.OnSafeItemClickListener
import com.zenvetra.khy.module.resource.dialog.AuthenticationPopup
import com.zenvetra.khy.module.resource.dialog.BlackListTipsPopup
import com.zenvetra.khy.module.resource.response.commoditysupply.CommoditySupplyData
import com.zenvetra.khy.module.resource.utils.WebManager

class SearchCommoditySupplyFragment :
    BaseFragment<SearchCommoditySupplyViewModel, FragmentSearchCommoditySupplyBinding>() {
    /**
     * Remembers the last popup shown, so later popupContent emissions are ignored while it is
     * still showing.
     */
    private var shownAuthenticationPopup: AuthenticationPopup? = null
    @JvmField
    var projectId: Long = 0


    @JvmField
    var autoRefresh: Boolean = false

    /**
     * Shared by the button, the editor listener and refreshData; it is empty until the first
     * search, and pull-to-refresh reuses it.
     */
    var keyword: String = ""


    override fun layoutId() = R.layout.fragment_search_commodity_supply

    override fun initView() {
        mDataBinding.viewModel = mViewModel
        mDataBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            // The lazy adapter is created here, on first access, together with its click
            // listeners.
            adapter = this@SearchCommoditySupplyFragment.adapter
        }

        mDataBinding.backButton.setOnClickListener {
            activity?.finish()
        }
        mDataBinding.searchEdit.setOnEditorActionListener(editorListener)
        mDataBinding.searchButton.setOnClickListener {
            // This path trims the text but does not reject blank input, so an empty keyword can be
            // sent; the editor path returns early on blank text instead.
            keyword = mDataBinding.searchEdit.text.toString().trim()
            refreshData()
        }
    }

    override fun onResume() {
        super.onResume()
        //如果输入框的内容为空，则弹出软键盘
        if (mDataBinding.searchEdit.text?.trim().isNullOrEmpty()) {
            mDataBinding.searchEdit.requestFocus()
            showSoftKeyboard(activity)
        }
    }

    override fun initData() {
        arguments?.let {
            projectId = it.getLong("projectId", 0)
            autoRefresh = it.getBoolean("search_auto_refresh", false)
        }
        // The search_auto_refresh argument loads results at once, using the empty keyword unless
        // one was already set.
        if (autoRefresh) {
            refreshData()
        }
    }

    override fun createObserver() {
        mViewModel.run {
            //附近物源
            data.observe(viewLifecycleOwner) {
                // The keyboard is hidden on every result list, including empty ones.
                hideSoftKeyboard(activity)
                adapter.submitList(it)
                if (it.isEmpty())
                    adapter.setStateViewLayout(
                        requireContext(),
                        R.layout.empty_search_msg
                    )
            }
            mDataBinding.refreshLayout.setOnRefreshListener {
                refreshData()
            }
            popupContent.observe(viewLifecycleOwner) { popupData ->
                val popup = AuthenticationPopup(requireContext(), popupData)
                // The popup is built before this check but is only stored and shown when no
                // earlier popup is still showing; a null field counts as not showing.
                if (shownAuthenticationPopup?.isShowing != true) {
                    shownAuthenticationPopup = popup
                    popup.setDialogListener(object : DialogClickListener {
                        override fun cancelClick() {
                            popup.dismiss()
                            popup.dismiss()
                        }

                        override fun sureClick() {
                            WebManager.jumpWebPage(popupData.webUrl, popupData.webBundle)
                            popup.dismiss()
                        }

                    })
                    popup.showPopupWindow()
                }
            }
        }
    }

    private val adapter: CommoditySupplyAdapter by lazy {
        CommoditySupplyAdapter().apply {
            setOnItemClickListener(itemListener)
            addOnItemChildClickListener(R.id.txt_pick_up_order, itemChildClickListener)
        }
    }

    private val itemListener =
        object : OnSafeItemClickListener<CommoditySupplyData>() {
            override fun onItemClick(list: List<CommoditySupplyData>, position: Int) {
                val bundle = Bundle()
                // The detail page gets the item id as a string plus a fixed source value in the
                // bundle.
                bundle.putString("id", list[position].id.toString())
                bundle.putString("transportBillOperateSource", "9")
                WebManager.jumpWebPage("commodity_supply_detail", bundle)
            }
        }

    private val itemChildClickListener =
        object : OnSafeItemChildClickListener<CommoditySupplyData>() {
            override fun onItemChildClick(
                viewId: Int, list: List<CommoditySupplyData>, position: Int,
            ) {
                when (viewId) {
                    //抢单
                    R.id.txt_pick_up_order -> {
                        // 校验是否在黑名单中
                        if (activity is SearchCenterActivity) {
                            (activity as SearchCenterActivity).checkInBlackList {
                                if (it.isBlack)
                                {
                                    activity?.let { BlackListTipsPopup(it).showPopupWindow() }

                                }else
                                    mViewModel.takeOrder(list[position])
                            }
                        }
                    }
                }
            }
        }

    private val editorListener = object : OnSafeEditorListener() {
        override fun onAction(actionId: Int, text: String): Boolean {
            // Returning false for other actions leaves them to the default editor handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 处理搜索按钮的点击事件
                if (text.isBlank()) {
                    // Blank text is not consumed, and the keyword and results stay unchanged.
                    return false
                }
                keyword = text
                refreshData()
                // 返回 true 表示事件已被消耗，不再传递给其他监听器
                return true
            }
            return false
        }
    }

    override fun isImmersionBarEnable() = false

    private fun refreshData() {
        // With a known location, the coordinates go to the view model; without one, the
        // named-argument call sends only the project id and keyword. Both calls read projectId
        // from bundle, not from the projectId field.
        LocationHelper.INSTANCE.getLastKnownLocation()?.let {
            val latitude = it.latitude
            val longitude = it.longitude

            mViewModel.refreshData(
                latitude,
                longitude,
                bundle?.getLong("projectId"),
                keyword
            )
        } ?: mViewModel.refreshData(projectId = bundle?.getLong("projectId"), keyword = keyword)

    }

}
