/*
 * Base fragment that inflates a data-binding layout, creates a fragment-scoped view model and
 * bridges that model's LiveData signals to UI actions. These signals drive the loading dialog, the
 * token dialog, closing the activity and stopping a refresh layout. Setup runs in a fixed order:
 * the permission launcher is registered in onAttach, the binding is created in onCreateView, and
 * init plus the subclass hooks run in onViewCreated. The nav controller is then handed to the view
 * model in every onStart. Dialog calls are forwarded to the host activity only when it is a
 * BaseActivity; otherwise they do nothing.
 */
package com.zenvetra.driver.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.zenvetra.driver.common.R
import com.zenvetra.driver.common.callback.OnRequestPermissionsResultListener
import com.zenvetra.driver.common.ext.getVmClazz
import com.zenvetra.driver.common.ext.hideSoftKeyboard
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.network.NetState
import com.zenvetra.driver.common.network.NetworkStateManager
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseFragment<VM : BaseViewModel, DB : ViewDataBinding> : Fragment() {

    // 获取当前类绑定的泛型ViewModel-clazz
    lateinit var mViewModel: VM
        protected set

    // 获取当前类绑定的泛型ViewDataBinding-clazz
    lateinit var mDataBinding: DB
        protected set

    /**
     * Null until onAttach registers it, so permission requests made before attach are never
     * launched.
     */
    protected var requestPermissions: ActivityResultLauncher<Array<String>>? = null

    /**
     * After init this is never null: it holds the fragment arguments or else a fresh empty Bundle.
     */
    protected var bundle: Bundle? = null

    protected var smartRefreshLayout: SmartRefreshLayout? = null

    /**
     * Captured once at construction and used only to tag the lifecycle log lines.
     */
    private val simpleName = toString()

    /**
     * Records the latest show or dismiss request so that a delayed show can see whether it was
     * cancelled in the meantime.
     */
    private var showLoading = false

    private val tagName = "app_lifecycle"

    /**
     * Keyed by the requested permission names sorted and concatenated, so requesting the same set
     * again replaces the earlier listener.
     */
    private val permissionListeners =
        linkedMapOf<String, OnRequestPermissionsResultListener>()  // 创建一个线性映射来存储权限监听器并保持添加顺序

    /**
     * Created on first use and cancelled in onDestroy; coroutines launched after that never run.
     */
    protected val scope: CoroutineScope by lazy { MainScope() }

    private val loadingDelay = 300L

    /**
     * 是否使用沉浸式,
     */
    protected open fun isImmersionBarEnable() = false

    /**
     *  创建liveData观察者
     */
    open fun createObserver() {}

    private fun createViewModel(): VM {
        // ViewModelProvider(this) scopes the model to this fragment, so it survives configuration
        // changes but not the fragment's removal.
        return ViewModelProvider(this).get(getVmClazz(this))
    }

    /**
     * 布局Id
     */
    abstract fun layoutId(): Int

    /**
     * 初始化控件
     */
    open fun initView() {}

    /**
     * 初始化数据
     **/
    open fun initData() {}

    /**
     * Splits the result map, e.g. {CAMERA=true, LOCATION=false}, into granted [CAMERA],
     * all-granted false and denied {LOCATION}. The third list keeps only denied names that still
     * allow a rationale, so permanently denied ones are left out. Nothing is delivered if the
     * fragment is detached.
     */
    private fun handlerMultiplePermissions(permissions: Map<String, Boolean>) {
        activity?.let { act ->
            val grantedPermissions = permissions.filterValues { it }.keys.toList()
            val allPermissionsGranted = grantedPermissions.size == permissions.size
            val deniedPermissions = permissions.keys - grantedPermissions
            // 被拒绝但仍可再次说明理由的权限
            val rationaleDeniedPermissions =
                deniedPermissions.filter { ActivityCompat.shouldShowRequestPermissionRationale(act, it) }

            // Rebuilds the key exactly as launcher does; if the result keys differ from the
            // requested array, no listener matches and the result is dropped.
            val permissionsString = permissions.keys
                .sorted()
                .joinToString("")
            permissionListeners[permissionsString]
                ?.onPermissionsResult(
                    allPermissionsGranted,
                    grantedPermissions,
                    rationaleDeniedPermissions
                )
        }
    }

    /**
     * Must run after onCreateView, because it reads mDataBinding.root; every observer uses this
     * fragment as owner.
     */
    private fun init() {
        arguments?.let {
            bundle = it
        }

        if (bundle == null) {
            bundle = Bundle()
        }

        mViewModel = createViewModel()
        //关于各种dialog的显示，隐藏，可以自行扩展，这里只管理了加载框
        //显示弹窗
        mViewModel.loadingChange.showDialog.observeInFragment(this, Observer {
            showLoading(it)
        })

        //隐藏弹窗
        mViewModel.loadingChange.dismissDialog.observeInFragment(this, Observer {
            dismissLoading()
        })
        //显示 token 校验弹窗
        mViewModel.loadingChange.tokenIdentityDialog.observeInFragment(this, Observer {
            showTokenIdentityLoading(it)
        })

        //关闭页面
        mViewModel.finish.observeInFragment(this, Observer {
            activity?.finish()
        })

        // The emitted value is ignored: whichever action is in progress is finished, and both are
        // finished when the state is neither.
        mViewModel.stopRefreshLoad.observeInFragment(this, Observer { stopLoad ->
            smartRefreshLayout?.let {
                when (it.state) {
                    RefreshState.Loading -> {
                        it.finishLoadMore()
                    }
                    RefreshState.Refreshing -> {
                        it.finishRefresh()
                    }
                    else -> {
                        it.finishRefresh()
                        it.finishLoadMore()
                    }
                }
            }
        })

        if (isImmersionBarEnable()) {
            initImmersionBar()
        }

        //注册网络状态检测
        NetworkStateManager.getInstance().mNetworkStateCallback.observeInFragment(
            this,
            Observer {
                onNetworkStateChanged(it)
            })

        // Stays null when the layout has no view with this id, which makes the refresh handling
        // above a no-op.
        smartRefreshLayout = mDataBinding.root.findViewById(R.id.smartRefreshLayout)
    }

    /**
     * Shows only if no dismiss arrives within loadingDelay. For example, a show at 0 ms and a
     * dismiss at 100 ms mean the show coroutine wakes at 300 ms, sees false and skips.
     */
    open fun showLoading(message: String = "") {
        showLoading = true
        scope.launch(Dispatchers.Main){
            delay(loadingDelay)
            if (showLoading) showLoadingExt(message)
        }
    }

    /**
     * Unlike showLoading, the delayed dismiss runs unconditionally once the delay ends.
     */
    open fun dismissLoading() {
        showLoading = false
        scope.launch(Dispatchers.Main){
            delay(loadingDelay)
            dismissLoadingExt()
        }
    }

    /**
     * Shows immediately without the delay; does nothing when detached or hosted by another
     * activity type.
     */
    fun showLoadingExt(message: String = "") {
        activity?.let {
            if (it is BaseActivity) {
                it.showLoadingExt(message)
            }
        }
    }

    fun dismissLoadingExt() {
        activity?.let {
            if (it is BaseActivity) {
                it.dismissLoadingExt()
            }
        }
    }

    fun showProgressDialog(title: String,message: String){
        activity?.let {
            if(it is BaseActivity){
                it.showProgressDialog(title, message)
            }
        }
    }


    fun dismissProgressDialog(){
        activity?.let {
            if(it is BaseActivity){
                it.dismissProgressDialog()
            }
        }
    }
    /**
     * 显示 token 校验弹窗
     */
    open fun showTokenIdentityLoading(message: String = "") {
        // Goes straight to the activity, with none of the delay used by showLoading.
        showTokenIdentityLoadingExt(message)
    }

    /**
     * 显示 token 校验弹窗
     */
    fun showTokenIdentityLoadingExt(message: String = "") {
        activity?.let {
            if (it is BaseActivity) {
                it.showTokenIdentityLoadingExt(message)
            }
        }
    }

    fun updateProgressDialog(title: String? = null,content: String){
        activity?.let {
            if (it is BaseActivity) {
                it.updateProgressDialog(title, content)
            }
        }
    }
    /**
     * 用新的 Bundle 更新数据，子类按需重写
     */
    open fun updateData(bundle: Bundle?) {
    }

    /**
     * Runs from init only when isImmersionBarEnable returns true; gives a white status bar with
     * dark icons.
     */
    open fun initImmersionBar() {
        immersionBar {
            fitsSystemWindows(true)
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
        }
    }

    /**
     * 网络变化监听 子类重写
     */
    open fun onNetworkStateChanged(netState: NetState) {
        // Default reaction toasts on both connect and disconnect; subclasses override it to change
        // or silence this.
        if (netState.isSuccess) {
            toasty("来网络啦")
        } else {
            toasty("哎，网络断开了~")
        }
    }

    /**
     * Lets callers check the lateinit properties before reading them, since an early read throws.
     */
    fun isDataBindingInitialized() = ::mDataBinding.isInitialized

    fun isViewModeInitialized() = ::mViewModel.isInitialized

    /**
     * The callback receives all-granted, the granted names and the rationale-eligible denied
     * names. Sorting makes ["B","A"] and ["A","B"] share the key "AB".
     */
    fun launcher(arr: Array<String>, action: (Boolean, List<String>, List<String>) -> Unit) {
        val arrString = arr.sorted().joinToString("")
        permissionListeners[arrString] =
            object : OnRequestPermissionsResultListener {
                override fun onPermissionsResult(
                    success: Boolean,
                    grantedList: List<String>,
                    deniedList: List<String>
                ) {
                    action(success, grantedList, deniedList)
                }
            }
        requestPermissions?.launch(arr)
    }

    /**
     * The result callback has to be registered before the fragment is created, which onAttach
     * satisfies.
     */
    override fun onAttach(context: Context) {
        LogcatUtils.d(tagName, "$simpleName::onAttach")
        super.onAttach(context)
        /** registerForActivityResult 需要在  onCreate 之前调用，只关心回调结果，其他事情交给调用者**/
        requestPermissions =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissionResults ->
                handlerMultiplePermissions(permissionResults)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogcatUtils.d(tagName, "$simpleName::onCreateView")
        mDataBinding = DataBindingUtil.inflate(inflater, layoutId(), container, false)
        // Tying bindings to the view lifecycle stops LiveData updates to the binding once the view
        // is destroyed.
        mDataBinding.lifecycleOwner = viewLifecycleOwner
        return mDataBinding.root
    }

    override fun onDestroy() {
        LogcatUtils.d(tagName, "$simpleName::onDestroy")
        super.onDestroy()
        // Cancels pending delayed dialog coroutines and drops the launcher and listeners, so no
        // late result reaches a destroyed fragment.
        scope.cancel()
        requestPermissions?.unregister()
        permissionListeners.clear()
    }

    override fun onDestroyView() {
        LogcatUtils.d(tagName, "$simpleName::onDestroyView")
        super.onDestroyView()
    }

    override fun onDetach() {
        LogcatUtils.d(tagName, "$simpleName::onDetach")
        super.onDetach()
    }

    override fun onPause() {
        LogcatUtils.d(tagName, "$simpleName::onPause")
        // Hides the keyboard when leaving the screen so it is not left open over the next one.
        hideSoftKeyboard(activity)
        super.onPause()
    }

    override fun onResume() {
        LogcatUtils.d(tagName, "$simpleName::onResume")
        super.onResume()
    }

    /**
     * Walks up the parent chain and stops at the first fragment that is a NavHostFragment, or
     * whose manager's primary navigation fragment is one. The result is null when no level
     * matches.
     */
    override fun onStart() {
        var parent: Fragment? = this
        var navController: NavController? = null
        while (parent != null) {
            when {
                parent is NavHostFragment -> {
                    navController = parent.navController
                    break
                }
                parent.parentFragmentManager.primaryNavigationFragment is NavHostFragment -> {
                    val hostFragment =
                        parent.parentFragmentManager.primaryNavigationFragment as NavHostFragment
                    navController = hostFragment.navController
                    break
                }
                else -> parent = parent.parentFragment
            }
        }
        // Reassigned on each start; relies on mViewModel having been set in onViewCreated, which
        // runs earlier.
        mViewModel.navController = navController
        LogcatUtils.d(tagName, "$simpleName::onStart")
        super.onStart()
    }

    override fun onStop() {
        LogcatUtils.d(tagName, "$simpleName::onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogcatUtils.d(tagName, "$simpleName::onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // init comes first so that bundle, mViewModel and smartRefreshLayout are ready for the
        // subclass hooks that follow.
        init()
        initData()
        initView()
        createObserver()
    }
}
