/*
 * Builds the driver's personal centre screen, whose concrete subclasses supply the balance,
 * bank-card and menu click behaviour. View-model LiveData feeds the header: name, phone, bank-card
 * count, a combined balance and the platform label. Each onResume runs refreshData, which fetches
 * driver info only when logged in, and then updateData, which publishes the current platform name.
 * Actions that need a session go through loginCheck, which hands them to the hosting MainActivity.
 */
package com.zenvetra.driver.module.home.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.common.ext.cent2Yuan
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.adapter.MineAssistantAdapter
import com.zenvetra.driver.module.home.adapter.MineBaseInfoAdapter
import com.zenvetra.driver.module.home.databinding.FragmentMyCenterBinding
import com.zenvetra.driver.module.home.viewmodel.MyCenterViewModel
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.callback.OnSmartRefreshListener
import com.zenvetra.khy.module.resource.response.center.DriverBaseInfoVO
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.LoginManager
import com.zenvetra.khy.module.resource.utils.WebManager

abstract class MyCenterFragment<T : MyCenterViewModel> : BaseFragment<T, FragmentMyCenterBinding>() {

    /**
     * Set from the latest driverBaseInfo emission, so it stays null until the first fetch
     * succeeds.
     */
    var driverBaseInfoVO: DriverBaseInfoVO? = null
    protected val baseInfoAdapter: MineBaseInfoAdapter by lazy { MineBaseInfoAdapter() }
    val assistantAdapter: MineAssistantAdapter by lazy { MineAssistantAdapter() }

    private val bankCardClickListener =
        object : OnSafeClickListener() {
            override fun singleClick(id: Int) {
                bankCardClick()
            }
        }

    private val authClickListener =
        object : OnSafeClickListener() {
            override fun singleClick(id: Int) {
                authClick()
            }
        }

    private val platformSelectListener =
        object : OnSafeClickListener() {
            override fun singleClick(id: Int) {
                loginCheck {
                    KhyAppRouter.jumpSelectPlatform()
                }
            }
        }

    /**
     * Works only when the host activity is MainActivity; under any other host reallyOperate is
     * never run. showLoading is passed on unchanged.
     */
    private fun loginCheck(showLoading: Boolean = true, reallyOperate: () -> Unit) {
        val activity = requireActivity()
        if (activity is MainActivity) {
            activity.loginCheck(showLoading, reallyOperate)
        }
    }

    /**
     * Logged-in users open the verification detail web page. Otherwise loginExit is called rather
     * than opening a page.
     */
    open fun authClick() {
        if (AppUtils.isLogin()) {
            WebManager.jumpWebPage("verified_detail_info")
        } else {
            LoginManager.loginExit()
        }
    }

    override fun createObserver() {
        mViewModel.driverBaseInfo.observe(viewLifecycleOwner) {
            // A real name is used only when it is both non-null and non-empty. Otherwise the
            // fallback label joins a prefix with driverPhone at a smaller 16dip size.
            if (it.realNameAuthVO?.name != null && it.realNameAuthVO?.name!!.isNotEmpty()) {
                mDataBinding.tvName.text = it.realNameAuthVO?.name
                mDataBinding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
            } else {
                mDataBinding.tvName.text = "用户" + it.driverPhone
                mDataBinding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            }
            mDataBinding.tvPhone.text = it.driverPhone
            mDataBinding.tvBankCard.text = "${it.bankCardNum} 银行卡"
            // Cached before menu(it) runs, so subclasses can read driverBaseInfoVO inside menu.
            driverBaseInfoVO = it
            menu(it)
        }

        mViewModel.balance.observe(viewLifecycleOwner) {
            // The matched account's availableAmt counts toward the total only while its state is
            // 1; a missing account or amount adds 0.
            val matchAccountAvailableAmt =
                if ((mViewModel.matchAccount.value?.state == 1)) mViewModel.matchAccount.value?.availableAmt
                    ?: 0L else 0L
            // The same sum is also computed in the matchAccount observer because either LiveData
            // may emit first. For example, balance 1000 plus an active availableAmt of 500 passes
            // 1500 to cent2Yuan, while state 0 passes 1000.
            mDataBinding.tvBalance.text = cent2Yuan(it + matchAccountAvailableAmt)
            mDataBinding.tvNormalBalance.text = "到卡交易: ${cent2Yuan(it)}"
        }

        mViewModel.matchAccount.observe(viewLifecycleOwner) {
            val matchAccountAvailableAmt = it.availableAmt ?: 0L
            val balance = mViewModel.balance.value ?: 0L
            // Reads balance.value, which may not have arrived yet, so it falls back to 0 and the
            // balance observer later overwrites the total.
            mDataBinding.tvBalance.text = cent2Yuan(balance + if (it.state == 1) matchAccountAvailableAmt else 0L)
            mDataBinding.tvMatchBalance.text = "到户交易: ${cent2Yuan(matchAccountAvailableAmt)}"
            // The matched-balance line is shown only after a matchAccount value arrives.
            mDataBinding.tvMatchBalance.visibility = View.VISIBLE
        }

        mViewModel.platformName.observe(viewLifecycleOwner) {
            // Blank names are ignored, and the binding must exist because the value can arrive
            // before the view is ready.
            if (it.isNotBlank() && isDataBindingInitialized()) {
                val showPlatformName =
                    if (it != getString(R.string.pls_select_platform)) "平台：${it}" else it
                mDataBinding.tvPlatform.text = showPlatformName
                mDataBinding.tvPlatform.requestLayout()
            }
        }

        // Platform switched elsewhere: reload the page
        LiveEventBus
            .get(LiveEventManager.getKey(LiveEventManager.PLATFORM), String::class.java)
            .observe(viewLifecycleOwner) {
                // The changing-platform flag is cleared before the reload, which then runs the
                // same steps as onResume.
                AppUtils.setChangingPlatform(false)
                refreshData()
                updateData(null)
            }
    }

    override fun isImmersionBarEnable(): Boolean {
        return true
    }

    override fun initImmersionBar() {
        immersionBar {
            // The title bar view takes the status-bar height so content sits below it.
            statusBarView(mDataBinding.viewTitleBar)
            statusBarDarkFont(true)
        }
    }

    override fun layoutId(): Int = R.layout.fragment_my_center

    override fun initView() {
        mDataBinding.apply {
            rvBaseInfo.apply {
                setHasFixedSize(true)
                // Nested scrolling is off so the grids scroll with the outer page instead of on
                // their own. The base-info grid has 2 columns and the assistant grid has 3.
                isNestedScrollingEnabled = false
                adapter = baseInfoAdapter
                layoutManager = GridLayoutManager(requireContext(), 2)
            }

            rvAssistant.apply {
                setHasFixedSize(true)
                isNestedScrollingEnabled = false
                adapter = assistantAdapter
                layoutManager = GridLayoutManager(requireContext(), 3)
            }

            refreshLayout.setOnRefreshListener(object : OnSmartRefreshListener {
                override fun onSmartRefresh() {
                    // When logged out nothing is fetched; finishRefresh() is called instead.
                    if (AppUtils.isLogin()) {
                        refreshData()
                    } else {
                        refreshLayout.finishRefresh()
                    }
                }
            })
            // The verification area, name and phone share one listener, so all three lead to
            // authClick.
            viewAuth.setOnClickListener(authClickListener)
            tvName.setOnClickListener(authClickListener)
            tvPhone.setOnClickListener(authClickListener)

            tvNormalBalance.setOnClickListener(
                object : OnSafeClickListener() {
                    override fun singleClick(id: Int) {
                        normalBalanceClick()
                    }
                },
            )


            tvMatchBalance.setOnClickListener(
                object : OnSafeClickListener() {
                    override fun singleClick(id: Int) {
                        matchBalanceClick()
                    }
                },
            )
            viewBankCard.setOnClickListener(bankCardClickListener)

            // Role switching only posts the IDENTITY event after loginCheck passes.
            viewSwitchRole.setOnClickListener(object : OnSafeClickListener() {
                override fun singleClick(id: Int) {
                    switchUserRole()
                }
            })
            viewPlatformSelect.setOnClickListener(platformSelectListener)
        }
    }

    open fun switchUserRole() {
        loginCheck {
            LiveEventManager.post(LiveEventManager.IDENTITY)
        }
    }

    abstract fun matchBalanceClick()

    abstract fun normalBalanceClick()

    /**
     * A browser that can resolve ACTION_VIEW is preferred, and the in-app web page is the
     * fallback.
     */
    fun jumpUserGuidePage() {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            data = Uri.parse("https://wiki.example/user-guide")
        }
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(intent)
        } else {
            // 不存在浏览器app，使用webview
            val bundle = bundle
            bundle?.putString(
                "web_url",
                "https://wiki.example/user-guide",
            )
            bundle?.putBoolean("show_title", true)
            KhyAppRouter.jumpWeb(bundle)
        }
    }

    abstract fun bankCardClick()

    abstract fun menu(it: DriverBaseInfoVO)

    /**
     * Both steps run on every resume, so returning to this screen refetches driver info and
     * refreshes the platform name.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
        updateData(null)
    }

    open fun refreshData() {
        // Deferred until the fragment is resumed, so the binding is touched only while the view is
        // active.
        launchWhenResumed {
            if (AppUtils.isLogin()) {
                mViewModel.fetchDriverBaseInfo()
            } else {
                // Logged-out state resets the header to the login prompt and zero cards.
                mDataBinding.tvName.text = getString(R.string.login_register)
                mDataBinding.tvPhone.text = ""
                mDataBinding.tvBankCard.text = "0 银行卡"
            }
        }
    }

    /**
     * The bundle argument is not read. The platform name is set only after loginCheck passes, and
     * without loading UI.
     */
    override fun updateData(bundle: Bundle?) {
        launchWhenResumed {
            loginCheck(false) {
                val platformData = AppUtils.getCurrentPlatformData()
                // With no current platform the placeholder text is published, and the platformName
                // observer shows it without the prefix.
                if (platformData == null) {
                    mViewModel.setCompanyName(getString(R.string.pls_select_platform))
                } else {
                    mViewModel.setCompanyName(platformData.platformName)
                }
            }
        }
    }
}
