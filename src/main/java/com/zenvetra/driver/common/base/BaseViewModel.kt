/*
 * Base ViewModel that gives screens a title-bar model, debounced click handling, navigation and
 * one-shot events for finishing, stopping refresh and loading dialogs. modelTitle calls the
 * overridable getCustomTitleData while the object is being built, so a subclass override runs
 * before that subclass's own fields are set. A click passes through safeListener's debounce into
 * onClick, where the back image leads to goBack, which navigates up or emits finish.
 */
package com.zenvetra.driver.common.base

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import com.zenvetra.driver.common.R
import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.common.callback.databind.StringObservableField
import com.zenvetra.driver.common.callback.event.EventLiveData
import com.zenvetra.driver.common.ext.navigateAction
import com.zenvetra.driver.common.model.CustomTitleData
import com.zenvetra.driver.common.utils.check6

open class BaseViewModel : ViewModel() {
    val tag: String = "BaseViewModel"
    var navController: NavController? = null

    val className = this::class.java.simpleName

    val context: BaseApplication = BaseApplication.sApp

    val finish = EventLiveData<Boolean>()

    fun finish() {
        finish.value = true
    }


    var isFirst = true

    fun getString(@StringRes resId: Int): String {
        return context.getString(resId)
    }

    fun getStringArray(id: Int): Array<String> {
        return context.resources.getStringArray(id)
    }

    val stopRefreshLoad = EventLiveData<Boolean>()

    val titleField: StringObservableField = StringObservableField()

    val loadingChange: UILoadingChange by lazy { UILoadingChange() }

    /**
     * Every accepted click reaches onClick(id), so subclasses handle clicks by overriding onClick.
     * The debounce timestamp is shared by all OnSafeClickListener instances. The init block runs
     * check6 once per ViewModel.
     */
    val safeListener: OnSafeClickListener = object : OnSafeClickListener() {
        init {
            check6()
        }

        override fun singleClick(id: Int) {
            onClick(id)
        }
    }

    // 需在 titleField 与 safeListener 初始化之后创建
    val modelTitle: CustomTitleData = getCustomTitleData()


    /**
     * 只对需要用到标题的模块，进行重写标题
     */
    open fun getCustomTitleData(): CustomTitleData {
        // centerTitle holds this same titleField, so a later titleField.set changes the shown
        // title.
        titleField.set(getString(getTitleId()))
        val customTitleData = CustomTitleData(
            centerTitle = titleField,
            listener = safeListener
        )
        return customTitleData
    }

    @StringRes
    open fun getTitleId(): Int {
        return R.string.test_app_name
    }

    /**
     * Overrides should call super to keep back-button handling for img_back.
     */
    open fun onClick(id: Int) {
        when (id) {
            R.id.img_back -> goBack()
        }
    }


    /**
     * Does nothing when navController is null. intervalTime is passed on to the navigateAction
     * extension.
     */
    fun navigateAction(@IdRes actionId: Int, args: Bundle? = Bundle(),intervalTime: Long=500) {
        navController?.navigateAction(actionId, args,intervalTime)
    }

    fun goBack() {
        if (navController == null) {
            finish()
            return
        }
        // navigateUp returns false when there is nothing to pop, so the last screen emits finish
        // instead.
        if (navController?.navigateUp() != true) {
            finish()
        }
    }

    fun stopRefreshLoad() {
        stopRefreshLoad.value = true
    }

    // dialog请求弹窗
    inner class UILoadingChange {
        // 显示加载框
        val showDialog: EventLiveData<String> by lazy { EventLiveData<String>() }

        // 隐藏加载框
        val dismissDialog: EventLiveData<Boolean> by lazy { EventLiveData<Boolean>() }

        // token失效弹窗
        val tokenIdentityDialog: EventLiveData<String> by lazy { EventLiveData<String>() }
    }


}
