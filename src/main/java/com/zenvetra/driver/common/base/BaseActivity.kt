/*
 * Base activity that runs a fixed setup sequence in onCreate and offers helpers for fragments,
 * dialogs and runtime permissions. onCreate sets the content view first, then init copies the
 * intent extras into bundle, applies the immersion bar, looks up the refresh layout and registers
 * the multi-permission launcher, and only after that calls the subclass hooks. Permission requests
 * go through launcher, which stores a listener under a key made from the sorted permission names,
 * and handlerMultiplePermissions rebuilds the same key from the result map to find that listener.
 * The progress dialog methods are posted to a main-looper handler, while the loading dialog
 * methods run on the calling thread. onDestroy unregisters the launcher and drops all stored
 * listeners.
 */
package com.zenvetra.driver.common.base

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenvetra.driver.common.R
import com.zenvetra.driver.common.callback.OnRequestPermissionsResultListener
import com.zenvetra.driver.common.dialog.AuthTokenErrorPopup
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.common.utils.DensityUtils
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.check6

abstract class BaseActivity : AppCompatActivity() {
    protected var bundle: Bundle? = null
    protected var smartRefreshLayout: SmartRefreshLayout? = null
    val simpleName = javaClass.simpleName
    private val tagName = "app_lifecycle"
    private var progressDialog: MaterialDialog? = null
    private var loadingDialog: MaterialDialog? = null

    private val uiHandler = Handler(Looper.getMainLooper())
    private var requestPermissions: ActivityResultLauncher<Array<String>>? = null
    private val permissionListeners =
        mutableMapOf<String, OnRequestPermissionsResultListener>()

    /**
     * Splits the result map into granted and denied permissions. The denied list passed on keeps
     * only the permissions for which shouldShowRequestPermissionRationale is true. For example,
     * {CAMERA=true, RECORD_AUDIO=false} gives allGranted false and grantList [CAMERA], and
     * RECORD_AUDIO is passed only if a rationale should be shown. An empty map gives allGranted
     * true, because 0 == 0.
     */
    private fun handlerMultiplePermissions(map: Map<String, Boolean>) {
        val filterGranted = map.filter { it.value }
        val grantList = filterGranted.keys.toList()
        val allGranted = grantList.size == map.size
        val filterDenied = map - filterGranted.keys
        val deniedList = filterDenied.keys.toList()
        val deniedSelectList = deniedList.filter { tmp ->
            ActivityCompat.shouldShowRequestPermissionRationale(this, tmp)
        }
        // Listeners are keyed by the sorted permission names joined together
        val mapSorted = map.toList().sortedBy { (key, _) -> key }.toMap()
        // The key must be built exactly as in launcher, by sorting the names and joining them with
        // no separator. If no listener is stored under that key, the result is dropped.
        var mapKey = ""
        mapSorted.forEach { (key, _) ->
            mapKey += key
        }
        permissionListeners[mapKey]?.onPermissionsResult(allGranted, grantList, deniedSelectList)
    }

    /**
     * setContent calls setContentView only when this is greater than zero. Any other value leaves
     * the activity without a layout unless setContent is overridden.
     */
    abstract fun layoutId(): Int

    open fun initBundle(bundle: Bundle?) {}

    /**
     * desc: 初始化
     */
    private fun init() {
        // After these steps bundle is never null. It holds the intent extras when there are any,
        // and otherwise an empty Bundle.
        val intent = intent
        if(null != intent){
            val bundle = intent.extras
            if (null != bundle) {
                this.bundle = bundle
            }
        }
        if (null == this.bundle) {
            this.bundle = Bundle()
        }
        if(isImmersionBarEnable()) initImmersionBar()
        // This is null when the layout has no view with this id, so subclasses must null-check it.
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout)
        // AndroidX requires registerForActivityResult to run before the activity is started, which
        // is why it is done here during onCreate rather than when a request is made.
        requestPermissions = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            handlerMultiplePermissions(it)
        }
    }

    open fun initData() {}
    open fun initView() {}
    open fun createObserver() {}

    open fun isImmersionBarEnable(): Boolean = true

    open fun initImmersionBar() {
        immersionBar {
            fitsSystemWindows(true)
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
            keyboardEnable(true)
        }
    }


    open fun initLauncher() {
    }

    open fun setContent(savedInstanceState: Bundle?) {
        if (layoutId() > 0) {
            setContentView(layoutId())
        }
    }

    /**
     * setContent must run before init, because init looks up views. initBundle runs last and
     * receives savedInstanceState, not the intent extras that were stored in bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(savedInstanceState)
        init()
        initLauncher()
        check6()
        initData()
        initView()
        createObserver()
        initBundle(savedInstanceState)
    }

    /**
     * desc: 实例化Fragment
     */
    open fun addFragment(containerViewId: Int, fragment: BaseFragment<*, *>) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(containerViewId, fragment)
        // commitAllowingStateLoss commits even after the state has been saved. If that happens,
        // the transaction may be lost when the activity is restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * desc: 优化添加和刷新fragment
     * @param type 动画
     */
    open fun replaceFragment(
        containerViewId: Int,
        fragment: BaseFragment<*, *>,
        type: Array<Int>? = null
    ) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Animations are applied only when at least four ids are given, in the order enter, exit,
        // popEnter, popExit. Any entries after the fourth are ignored.
        if (null != type && type.size >= 4) {
            fragmentTransaction.setCustomAnimations(type[0], type[1], type[2], type[3])
        }
        fragmentTransaction.replace(containerViewId, fragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    open fun addFragment(containerViewId: Int, fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(containerViewId, fragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once unregistered, the launcher cannot be used again. Any pending results will find no
        // listener, because the map is cleared.
        requestPermissions?.unregister()
        permissionListeners.clear()
    }

    override fun onNewIntent(intent: Intent) {
        LogcatUtils.d(tagName, "$simpleName::onNewIntent")
        super.onNewIntent(intent)
    }

    /**
     * Runs the configuration action first and then shows the dialog. Any exception thrown by show
     * is printed and swallowed, and the dialog is returned either way.
     */
    private fun safeShow(
        dialog: MaterialDialog,
        action: (dialog: MaterialDialog) -> Unit
    ): MaterialDialog {
        action.invoke(dialog)
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dialog
    }

    fun showProgressDialog(
        title: String,
        message: String
    ) {
        // A single progress dialog is created lazily and reused. The call does nothing while that
        // dialog is already showing, or once the activity is finishing or destroyed.
        uiHandler.post {
            if (null == progressDialog) {
                progressDialog = MaterialDialog(this@BaseActivity)
            }
            if (null == progressDialog || progressDialog!!.isShowing || isFinishing || isDestroyed) {
                return@post
            }
            safeShow(progressDialog!!) {
                it.lifecycleOwner(this)
                it.cancelable(false)
                it.cancelOnTouchOutside(false)
                it.title(text = title)
                it.message(text = message)
            }
        }
    }


    /**
     * This only changes a dialog that already exists. A null title keeps the current title.
     */
    fun updateProgressDialog(title: String? = null, content: String) {
        uiHandler.post {
            title?.let { progressDialog?.title(text = it) }
            progressDialog?.message(text = content)
        }
    }


    fun dismissProgressDialog() {
        uiHandler.post {
            progressDialog?.dismiss()
        }
    }

    fun showLoadingDialog() {
        // This only shows a dialog that already exists and is hidden. When loadingDialog is null
        // it does nothing, so showLoadingExt is the method that creates the dialog.
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            LogcatUtils.d("showLoading")
            loadingDialog?.show()
        }
    }

    fun dismissLoadingExt() {
        loadingDialog?.dismiss()
        LogcatUtils.d("dismissLoading")
        // Setting this to null means the next showLoadingExt builds a new dialog.
        loadingDialog = null
    }

    /**
     * The dialog can be cancelled by the back key or by touching outside it, and its width is
     * capped at 100dp. An empty message leaves the text from the layout unchanged.
     */
    fun showLoadingExt(message: String = "") {
        if (isFinishing) return
        if (loadingDialog == null) {
            loadingDialog = MaterialDialog(this)
                .cancelable(true)
                .cancelOnTouchOutside(true)
                .cornerRadius(12f)
                .customView(R.layout.layout_custom_progress_dialog_view)
                .maxWidth(literal = DensityUtils.dp2px(100f))
                .lifecycleOwner(this)
        }
        if (message.isNotEmpty()) {
            loadingDialog?.getCustomView()?.findViewById<TextView>(R.id.tv_loading_message)?.text = message
        }
        showLoadingDialog()
    }

    /**
     * The callback runs at once if the permission is already granted, or after a request in which
     * it was granted. When the permission is denied, nothing is called.
     */
    fun requestionSinglePermission(
        permission: String,
        callback: () -> Unit
    ) {
        if (ContextCompat.checkSelfPermission(
                this,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            launcher(
                arrayOf(permission),
            ) { isAllGranted, _, _ ->
                if (isAllGranted) {
                    callback.invoke()
                }
            }
        } else {
            callback.invoke()
        }
    }


    fun launcher(
        arr: Array<String>,
        action: ((allGranted: Boolean, grantList: List<String>, deniedList: List<String>) -> Unit)
    ) {
        // The names are sorted so that the key matches the one handlerMultiplePermissions builds
        // from the result. A new request for the same set of permissions replaces the earlier
        // listener, and listeners are not removed after use.
        val list = arr.toList().sorted()
        var pkey = ""
        list.forEach {
            pkey += it
        }
        permissionListeners[pkey] = object : OnRequestPermissionsResultListener {
            override fun onPermissionsResult(
                isAllGranted: Boolean, grantedList: List<String>, deniedList: List<String>
            ) {
                action.invoke(isAllGranted, grantedList, deniedList)
            }
        }

        // No request is made if init has not yet registered the launcher.
        requestPermissions?.launch(arr)
    }

    fun showTokenIdentityLoadingExt(message: String = "") {
        launchWhenResumed {
            AuthTokenErrorPopup(message,this@BaseActivity).showPopupWindow()
        }
    }
}
