/*
 * Maps each IAppRouter jump to one activity class. Most jumps go through start, which picks a
 * context, copies extras and flags, and chooses between startActivity and startActivityForResult.
 * jumpIdentity, and jumpSearch when given a launcher, instead build an Intent on the application
 * context and hand it to an ActivityResultLauncher. The result then reaches whoever registered
 * that launcher.
 */
package com.zenvetra.khy.driver.start

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.ActivityStackHelper
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.activity.SelectPlatformActivity
import com.zenvetra.driver.module.identity.activity.IdentitySelectionActivity
import com.zenvetra.driver.module.im.activity.ChatActivity
import com.zenvetra.driver.module.login.activity.LoginActivity
import com.zenvetra.driver.module.scan.activity.ScanActivity
import com.zenvetra.driver.module.search.activity.SearchCenterActivity
import com.zenvetra.driver.module.setting.activity.ReplaceBindPhoneActivity
import com.zenvetra.driver.module.setting.activity.RevisePasswordActivity
import com.zenvetra.driver.module.setting.activity.SettingActivity
import com.zenvetra.driver.module.web.activity.RevealPdfActivity
import com.zenvetra.driver.module.web.activity.WebActivity
import com.zenvetra.driver.provider.IAppRouter

/**
 * App 路由：each jump opens its screen with an explicit Intent, the extras copied as they are.
 */
class AppRouter : IAppRouter {

    /**
     * Starts from [activity] when given, else from the top activity, else from the application
     * (then as a new task). With an activity and a request code other than -1 the result comes
     * back to that activity.
     */
    private fun start(
        clazz: Class<out Activity>,
        extras: Bundle? = null,
        flags: Int? = null,
        activity: Activity? = null,
        requestCode: Int = -1
    ) {
        // If no activity is on the stack that ActivityStackHelper keeps, the application context
        // is used.
        val context: Context = activity ?: ActivityStackHelper.getTopActivity() ?: BaseApplication.sApp
        val intent = Intent(context, clazz)
        extras?.let { intent.putExtras(it) }
        flags?.let { intent.addFlags(it) }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // A request code counts only with an explicit activity. For example, jumpWeb(extras, null,
        // null, 100) starts from the top activity with plain startActivity, so no result comes
        // back.
        if (activity != null && requestCode != -1) {
            activity.startActivityForResult(intent, requestCode)
        } else {
            context.startActivity(intent)
        }
    }

    override fun jumpLogin(extras: Bundle?, flags: Int?) {
        // Login, setting, chat and the other single-target jumps pass no activity, so they can
        // never return a result.
        start(LoginActivity::class.java, extras, flags)
    }

    override fun jumpSelectPlatform(extras: Bundle?, flags: Int?, activity: Activity?, requestCode: Int) {
        start(SelectPlatformActivity::class.java, extras, flags, activity, requestCode)
    }

    override fun jumpSetting() {
        start(SettingActivity::class.java)
    }

    override fun jumpUpdatePassword(extras: Bundle?) {
        start(RevisePasswordActivity::class.java, extras)
    }

    override fun jumpWeb(extras: Bundle?, flags: Int?, activity: Activity?, requestCode: Int) {
        start(WebActivity::class.java, extras, flags, activity, requestCode)
    }

    override fun jumpIdentity(launcher: ActivityResultLauncher<Intent>) {
        // The application context here only names the target class; the launcher starts the
        // activity and delivers the result to its registrant.
        launcher.launch(Intent(BaseApplication.sApp, IdentitySelectionActivity::class.java))
    }

    override fun jumpChat(extras: Bundle?) {
        start(ChatActivity::class.java, extras)
    }

    override fun jumpMain(extras: Bundle?, flags: Int?) {
        start(MainActivity::class.java, extras, flags)
    }

    override fun jumpScan(extras: Bundle?) {
        start(ScanActivity::class.java, extras)
    }

    override fun jumpPDF(extras: Bundle?) {
        start(RevealPdfActivity::class.java, extras)
    }

    override fun jumpReplacePhone(extras: Bundle?) {
        start(ReplaceBindPhoneActivity::class.java, extras)
    }

    override fun jumpSearch(extras: Bundle?, launch: ActivityResultLauncher<Intent>?) {
        if (launch != null) {
            // No extra flags are added on this path: the launcher starts the activity itself, so
            // the new-task rule in start does not apply.
            val intent = Intent(BaseApplication.sApp, SearchCenterActivity::class.java)
            extras?.let { intent.putExtras(it) }
            launch.launch(intent)
        } else {
            start(SearchCenterActivity::class.java, extras)
        }
    }
}
