/*
 * Hosts the home screen. It places one role-specific home fragment in R.id.frame, chosen by login
 * state and user identity, and routes bus events, view-model results, links and network state into
 * popups and page jumps. initView and onCreate do nothing once the activity is finishing, as it is
 * after initData sends a logged-out user to login. Popups are kept in fields and reused. The
 * remote service is bound in onStart and unbound in onStop.
 */
package com.zenvetra.driver.module.home.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.android.usercenter.RemoteService
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.base.BaseVMActivity
import com.zenvetra.driver.common.constant.PERMISSION_LOCATION_GROUP
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.common.ext.newLauncher
import com.zenvetra.driver.common.network.NetworkStateManager
import com.zenvetra.driver.common.network.NetworkUtil
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.databinding.ActivityMainBinding
import com.zenvetra.driver.module.home.fragment.boss.BossHomeFragment
import com.zenvetra.driver.module.home.fragment.driver.DriverHomeFragment
import com.zenvetra.driver.module.home.fragment.fleet.FleetHomeFragment
import com.zenvetra.driver.module.home.fragment.visitor.VisitorHomeFragment
import com.zenvetra.driver.module.home.viewmodel.MainViewModel
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.dialog.AuthenticationPopup
import com.zenvetra.khy.module.resource.dialog.CheckOrderPopup
import com.zenvetra.khy.module.resource.dialog.PhoneSelectPopup
import com.zenvetra.khy.module.resource.dialog.VisitorLoginTipsPopup
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.model.BasePopupData
import com.zenvetra.khy.module.resource.response.center.BlackInfoVO
import com.zenvetra.khy.module.resource.response.center.DriverBaseInfoVO
import com.zenvetra.khy.module.resource.response.center.OrderInfoVO
import com.zenvetra.khy.module.resource.utils.AppUpdateManager
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.TaskHelper
import com.zenvetra.khy.module.resource.utils.WebManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * 首页：按用户身份显示对应的首页（1 司机、2 车老板、3 车队长，未登录为游客），底部导航由各首页的
 * HomePresenter 管理；处理外部链接、剪切板链接和首页相关的弹窗。
 */
class MainActivity : BaseVMActivity<MainViewModel, ActivityMainBinding>() {

    /**
     * Stays null until initLauncher runs, and until then the jumpIdentity calls guarded by ?.let
     * do nothing.
     */
    private var identityLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Created on the first positive order id and then reused, so repeated events update one popup
     * instead of stacking several.
     */
    private var checkOrderPopup: CheckOrderPopup? = null
    private var visitorLoginTipsPopup: VisitorLoginTipsPopup? = null
    /**
     * The same connection object is passed to bindService and unbindService, which lets the unbind
     * match the bind.
     */
    private val connection = MainActivityConnection()

    override fun layoutId(): Int = R.layout.activity_main

    // 状态栏由各首页处理
    override fun isImmersionBarEnable(): Boolean = false

    override fun initLauncher() {
        // The null check keeps a second call from registering another launcher.
        if (identityLauncher == null) {
            identityLauncher = newLauncher {
                // A cancelled identity screen leaves the current home as it is.
                if (it.resultCode == RESULT_OK) {
                    // 车老板：先刷新用户信息再切换
                    if (AppUtils.getUserIdentity() == 2) {
                        refreshDriverInfoAndSwitch()
                    } else {
                        showHome()
                    }
                }
            }
        }
    }

    override fun initData() {
        // Without visitor mode a logged-out user goes to login instead.
        if (!AppUtils.isLogin() && !KhyAppProvider.appBuildConfigData.visitorMode) {
            KhyAppRouter.jumpLogin()
            finish()
            return
        }
        mViewModel.appVersionData.observeInActivity(this) {
            AppUpdateManager.startDownload(this@MainActivity, it)
        }
        mViewModel.getNewAppVersion()
        // MQTT and location reporting start only for a logged-in user, so a visitor session runs
        // without them.
        if (AppUtils.isLogin()) {
            initMqttClient()
            TaskHelper.startLocationReportTask(this)
        }
    }

    override fun initView() {
        if (isFinishing) return
        // A fragment the fragment manager restores after recreation is kept; a new home is added
        // only when the frame is empty.
        if (supportFragmentManager.findFragmentById(R.id.frame) == null) {
            showHome()
        }
        // Retry hides the offline bar only when a network is available; otherwise the bar stays
        // until the network callback hides it.
        mDataBinding?.btnRetry?.setOnClickListener {
            if (NetworkUtil.isNetworkAvailable(this)) {
                mDataBinding?.llOffline?.visibility = View.GONE
            }
        }
        // 未选择身份时先选择身份
        if (AppUtils.isLogin() && AppUtils.getUserIdentity() == 0) {
            identityLauncher?.let { KhyAppRouter.jumpIdentity(it) }
        }
    }

    override fun createObserver() {
        LiveEventBus.get(LiveEventManager.getKey(LiveEventManager.MAIN_ORDER), Long::class.java)
            .observe(this, FunctionObserver<Long> {
                // Ids of 0 or less are dropped, so this event can open the order popup but never
                // close it.
                if (it > 0) {
                    mViewModel.checkOrderPopupEvent.postValue(it)
                }
            })
        LiveEventBus.get(LiveEventManager.getKey(LiveEventManager.IDENTITY), Boolean::class.java)
            .observe(this, FunctionObserver<Boolean> {
                // The Boolean payload is ignored, so any post opens identity selection.
                identityLauncher?.let { launcher -> KhyAppRouter.jumpIdentity(launcher) }
            })
        LiveEventBus.get(LiveEventManager.getKey(LiveEventManager.DRIVER), Boolean::class.java)
            .observe(this, FunctionObserver<Boolean> {
                if (AppUtils.isLogin()) {
                    mViewModel.refreshDriverInfo(false) {}
                }
            })
        LiveEventBus.get(LiveEventManager.getKey(LiveEventManager.SELECT_PHONE), String::class.java)
            .observe(this, FunctionObserver<String> {
                // The payload is comma-separated, for example "a,b" gives two entries, and an
                // empty string gives one empty entry.
                PhoneSelectPopup(this, it.split(",")).showPopupWindow()
            })

        mViewModel.checkOrderPopupEvent.observeInActivity(this) { showCheckOrderPopup(it) }
        mViewModel.orderDetailEvent.observeInActivity(this) { jumpOrderPage(it) }
        mViewModel.popupContent.observe(this) { showAuthenticationPopup(it) }
        mViewModel.getLocation.observe(this) {
            // The callback's three arguments are ignored, so one location fix starts whatever the
            // permission result is.
            launcher(PERMISSION_LOCATION_GROUP) { _, _, _ ->
                mViewModel.startOnceLocation(false)
            }
        }
        // True shows the cached visitor tip. False only dismisses a tip that already exists and
        // creates nothing.
        mViewModel.visitorLoginFlag.observe(this) {
            if (it) {
                showVisitorLoginTipsPopup()
            } else {
                visitorLoginTipsPopup?.dismiss()
            }
        }
        NetworkStateManager.instance.mNetworkStateCallback.observeInActivity(this) {
            // The offline bar follows each network report: it is hidden on success and shown
            // otherwise.
            mDataBinding?.llOffline?.visibility = if (it.isSuccess) View.GONE else View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If initData has already finished the activity, no incoming link is handled.
        if (isFinishing) return
        handleIntentUri(intent)
        // 游客扫码后登录：继续处理之前扫到的链接
        val scanResult = BaseApplication.sApp.qrScanResultStr
        // The saved link is cleared before it is handled, so it runs only once, and only after
        // login.
        if (AppUtils.isLogin() && scanResult.isNotBlank()) {
            BaseApplication.sApp.qrScanResultStr = ""
            mViewModel.handleUri(scanResult)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent, such as the extras in showHome, see the new
        // intent.
        setIntent(intent)
        handleIntentUri(intent)
    }

    override fun onResume() {
        super.onResume()
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Each resume launches a new clipboard poll in scope.
        scope.launch { pollClipboard(clipboardManager) }
    }

    override fun onStart() {
        super.onStart()
        // No connection callback comes when binding fails, so the flag is set here.
        if (!bindService(Intent(applicationContext, RemoteService::class.java), connection, BIND_AUTO_CREATE)) {
            BaseApplication.setUef(true)
        }
    }

    override fun onStop() {
        super.onStop()
        unbindService(connection)
    }

    /**
     * 显示当前身份的首页，启动参数（main_smooth_index / main_smooth_sub_index）交给首页
     */
    private fun showHome() {
        // A visitor always gets the visitor home. Identity 2 gives the boss home, 3 the fleet
        // home, and any other value, including 0, the driver home.
        val fragment: BaseFragment<*, *> = if (!AppUtils.isLogin()) {
            VisitorHomeFragment()
        } else {
            when (AppUtils.getUserIdentity()) {
                2 -> BossHomeFragment()
                3 -> FleetHomeFragment()
                else -> DriverHomeFragment()
            }
        }
        // The launch extras are copied into a new Bundle, so the fragment gets its own arguments;
        // with no extras it gets an empty bundle.
        fragment.arguments = Bundle(intent?.extras ?: Bundle())
        replaceFragment(R.id.frame, fragment)
    }

    /**
     * 切换到车老板首页（用户信息已刷新）
     */
    internal fun switchToBoss(data: DriverBaseInfoVO) {
        // The identity is stored as 2 first, because showHome reads it to choose BossHomeFragment;
        // data is not read.
        AppUtils.refreshDriverIdentity(2)
        showHome()
    }

    /**
     * 登录校验：已登录时执行 [block]；未登录且 [launchIntention] 时提示游客登录
     */
    fun loginCheck(launchIntention: Boolean = true, block: () -> Unit) {
        if (AppUtils.isLogin()) {
            block()
        } else if (launchIntention) {
            showVisitorLoginTipsPopup()
        }
    }

    fun checkDriverBaseInfo(isShowDialog: Boolean = false, callback: () -> Unit = {}) {
        // The check is deferred until the activity is resumed.
        launchWhenResumed {
            mViewModel.checkDriverBaseInfo(isShowDialog, callback)
        }
    }

    fun checkInBlackList(block: (BlackInfoVO) -> Unit) {
        mViewModel.checkInBlackList(block)
    }

    fun getUserInBlackListStatus() {
        // Visitors skip the blacklist check, and the result is not used here.
        if (AppUtils.isLogin()) {
            mViewModel.checkInBlackList {}
        }
    }

    fun userInBlackListFlow(): Flow<BlackInfoVO> = mViewModel.userInBlackListFlow()

    fun queryDriverCreditBalance() {
        mViewModel.queryDriverCreditBalance()
    }

    fun fetchDriverCreditBalanceLiveData() = mViewModel.fetchDriverCreditBalanceLiveData()

    /**
     * 登录后启动即时通讯（只初始化一次）
     */
    private fun initMqttClient() {
        val app = BaseApplication.sApp
        // Returns early if a client already exists or the base URL is blank, so repeated calls
        // start at most one client.
        if (app.isMqttClientInit() || HttpUrl.baseUrl.isBlank()) {
            return
        }
        val platform = AppUtils.getCurrentPlatformData()
        // Without a current platform, the tenant falls back to HttpUrl.tenant and the company name
        // to the build config; without user data, the phone number is used as the user name.
        app.initMqttClient(
            HttpUrl.baseUrl,
            (platform?.tenantId ?: HttpUrl.tenant).toString(),
            "1",
            AppUtils.getUserData()?.userName ?: AppUtils.getUserPhone(),
            platform?.platformCompanyName ?: KhyAppProvider.appBuildConfigData.companyName
        )
    }

    private fun showVisitorLoginTipsPopup() {
        // The listener is attached only when the popup is first created, and the cached popup is
        // reused after that.
        val popup = visitorLoginTipsPopup ?: VisitorLoginTipsPopup(this).also {
            it.setDialogListener(VisitorLoginTipsClickListener(it, this))
            visitorLoginTipsPopup = it
        }
        // This keeps a popup that is already showing from being shown again.
        if (!popup.isShowing) {
            popup.showPopupWindow()
        }
    }

    private fun showAuthenticationPopup(data: BasePopupData) {
        // A new popup is built for each content value, unlike the cached visitor and order popups.
        val popup = AuthenticationPopup(this, data)
        popup.setDialogListener(PopupClickListener(popup, popup, data))
        popup.showPopupWindow()
    }

    /**
     * id > 0 显示（复用同一个弹窗），否则隐藏
     */
    private fun showCheckOrderPopup(id: Long) {
        if (id > 0) {
            // The listener is replaced on every event, so the buttons act on the latest id.
            val popup = checkOrderPopup ?: CheckOrderPopup(this).also { checkOrderPopup = it }
            popup.setDialogListener(CheckOrderClickListener(this, id))
            popup.showPopupWindow()
        } else {
            checkOrderPopup?.dismiss()
        }
    }

    /**
     * 订单状态 30、40 打开货物信息，其他打开运单详情
     */
    private fun jumpOrderPage(vo: OrderInfoVO) {
        // transportBillNumber is preferred; when it is null or blank the numeric id is used, for
        // example id 5 gives "5".
        val id = if (vo.transportBillNumber.isNullOrBlank()) vo.id.toString() else vo.transportBillNumber
        // Status 30 maps to type 0 and 40 to type 1; any other status gives -1 and opens the bill
        // detail page.
        val type = when (vo.transportBillStatus) {
            30 -> 0
            40 -> 1
            else -> -1
        }
        val bundle = Bundle().apply { putString("id", id) }
        if (type != -1) {
            bundle.putInt("type", type)
            WebManager.jumpWebPage("way_bill_goods_info", bundle)
        } else {
            // This passes the activity and request code 17, so the detail page is opened for a
            // result.
            WebManager.jumpWebPageWithRequestCode(this, "way_bill_detail", 17, bundle)
        }
    }
}
