/*
 * Backs a settings screen: it exposes observable version text, an update-badge visibility and a
 * login flag for data binding, and routes click ids to web pages, navigation, logout, cache
 * clearing or a version check. Version state is first read from an AppVersionData cached in MMKV
 * during construction. getNewAppVersion later refreshes it: it either caches the fetched data and
 * shows the installed version, or hands the newer data to appVersionData for the UI. Network calls
 * go through request, and the repository is created lazily on first use.
 */
package com.zenvetra.driver.module.setting.viewmodel

import android.os.Bundle
import android.view.View

import androidx.lifecycle.viewModelScope

import com.zenvetra.driver.common.callback.databind.BooleanObservableField
import com.zenvetra.driver.common.callback.databind.IntObservableField
import com.zenvetra.driver.common.callback.databind.StringObservableField
import com.zenvetra.driver.common.model.CustomTitleData
import com.zenvetra.driver.common.utils.ActivityStackHelper
import com.zenvetra.driver.common.utils.MMKVUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.setting.data.repository.SettingRepository
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.model.AppVersionData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LoginManager
import com.zenvetra.khy.module.resource.utils.VersionUtils
import com.zenvetra.khy.module.resource.utils.WebManager
import com.zenvetra.khy.module.resource.viewmodel.CommonViewModel
import com.zenvetra.khy.module.setting.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * description: 设置
 */
class SettingViewModel : CommonViewModel() {
    val appVersion = StringObservableField()
    /**
     * Holds a View visibility constant; it starts as GONE and becomes VISIBLE only when
     * setAppVersion takes its else branch.
     */
    val updateShow = IntObservableField(View.GONE)
    val loginFlag = BooleanObservableField(false)

    override val repo: SettingRepository by lazy {
        SettingRepository()
    }

    init {
        initVersion()
    }

    //初始化当前版本
    private fun initVersion() {
        // Reads the same key that getNewAppVersion writes; when nothing is cached it yields null,
        // which setAppVersion treats like being up to date.
        setAppVersion(MMKVUtils.getParcelable("app_update_version_data", AppVersionData::class.java))
    }

    /**登出*/
    private fun loginOut() {
        request({
            repo.authLogOut()
        }, {
            toasty(R.string.login_exit)
            // Runs only in the success callback of authLogOut; other activities are cleared by
            // name, keeping SettingActivity, before login state is cleared and this screen
            // finishes.
            ActivityStackHelper.clearAndFinishOtherActivity("SettingActivity")
            LoginManager.loginExit()
            finish()
        })
    }

    /*设置app版本*/
    private fun setAppVersion(data: AppVersionData?) {
        // A null value or a true latestVersion result shows "v" plus the installed version, e.g.
        // "v1.2.0" with the badge hidden; otherwise the text is the latest_version string followed
        // by the fetched version, and the badge shows.
        if (data == null || VersionUtils.latestVersion(AppUtils.getAppVersion(), data.version)) {
            updateShow.set(View.GONE)
            appVersion.set("v" + AppUtils.getAppVersion())
        } else {
            appVersion.set(getString(R.string.latest_version) + data.version)
            updateShow.set(View.VISIBLE)
        }
    }

    override fun getCustomTitleData(): CustomTitleData {
        titleField.set(getString(getTitleId()))
        return CustomTitleData(centerTitle = titleField, listener = safeListener)
    }

    override fun getNewAppVersion() {
        request({
            repo.getNewAppVersion()
        }, {
            // Only the true branch caches and applies the data; the false branch posts it to
            // appVersionData without touching the MMKV cache.
            if (VersionUtils.latestVersion(
                    AppUtils.getAppVersion(),
                    it.version
                )
            ) {
                toasty(R.string.this_is_latest_version)
                MMKVUtils.put("app_update_version_data", it)
                setAppVersion(it)
            } else {
                appVersionData.postValue(it)
            }
        })
    }

    override fun getTitleId(): Int = R.string.setting

    override fun onClick(id: Int) {
        super.onClick(id)
        when (id) {
            R.id.txt_user_protocol -> {
                WebManager.jumpWebPage(
                    "privacy_user", Bundle().apply { putBoolean("show_title", true) }
                )
            }
            R.id.txt_privacy_policy -> {
                WebManager.jumpWebPage(
                    "privacy_private", Bundle().apply { putBoolean("show_title", true) }
                )
            }
            R.id.txt_login_exit -> {
                loginOut()
            }
            // Both version rows start the same network check.
            R.id.txt_app_version, R.id.txt_app_update -> getNewAppVersion()

            R.id.txt_account_security -> navigateAction(R.id.action_setting_to_account_security)

            R.id.txt_clean_cache ->
                viewModelScope.launch(Dispatchers.IO) {
                    loadingChange.showDialog.postValue(
                        "清理中..."
                    )
                    try {
                        LoginManager.clearWebStorage()
                        withContext(Dispatchers.Main) {
                            toasty("清理完成")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        loadingChange.dismissDialog.postValue(true)
                    }
                }
        }
    }
}
