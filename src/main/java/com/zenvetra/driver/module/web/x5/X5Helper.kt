/*
 * Detects a page that may have loaded blank and offers recovery, including switching the web view
 * to the X5 core. handleWhiteScreen is the entry point. Near full progress it shows either a retry
 * dialog or a restart prompt. Every third retry dialog instead offers compatibility mode, which
 * runs initX5Core. That method shows a progress dialog fed by TbsManager download statuses, then
 * starts X5 initialisation. When initialisation ends, it recreates the activity or asks for an app
 * restart. All dialog work is posted to the main looper. x5Flag is shared state: once it is false,
 * both entry paths do nothing.
 */
package com.zenvetra.driver.module.web.x5

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.tencent.smtt.sdk.QbSdk
import com.zenvetra.driver.common.utils.ActivityStackHelper
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.khy.module.resource.utils.LoginManager
import com.zenvetra.khy.module.resource.utils.TbsDownloadStatus
import com.zenvetra.khy.module.resource.utils.TbsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

/**
 * The host page supplies finishPage, reloadUrl and stopLoading; each defaults to a no-op, so a
 * caller that passes none gets dialogs whose buttons only dismiss.
 */
class X5Helper(
    private val context: Context,
    private val activity: Activity?,
    private val lifecycleOwner: LifecycleOwner,
    val finishPage: () -> Unit = {},
    val reloadUrl: () -> Unit = {},
    val stopLoading: () -> Unit = {},
) {
    // Each dialog is created on first use and then reused, so later calls overwrite its title,
    // message and buttons rather than stacking new windows.
    private var x5Dialog: MaterialDialog? = null
    private var confirmDialog: MaterialDialog? = null
    private var whiteScreenDialog: MaterialDialog? = null
    // Starts true and is cleared the first time initX5Core runs, so X5 setup happens at most once
    // per helper and handleWhiteScreen stops reacting afterwards.
    private var x5Flag = true
    private val handler = Handler(Looper.getMainLooper())
    // Drives the alternating prompt: on counts 1 and 2 the dialog offers a reload, on 3 it offers
    // compatibility mode, then 4 and 5 reload again, and so on.
    private var whiteScreenRetryTimes = 0

    private fun initX5Core() {
        if (x5Flag) {
            x5Flag = false
            handler.post {
                if (x5Dialog == null) {
                    x5Dialog = MaterialDialog(context)
                }
                x5Dialog?.apply {
                    if (isShowing) {
                        return@post
                    }
                    // Showing a dialog for an activity that is gone or finishing is skipped, since
                    // its window can no longer host one.
                    if (activity == null || activity.isFinishing || activity.isDestroyed) {
                        return@post
                    }
                    // Binding to the lifecycle owner lets the dialog library dismiss the dialog
                    // when the owner is destroyed.
                    lifecycleOwner(lifecycleOwner)
                    cancelable(false)
                    cancelOnTouchOutside(false)
                    title(text = "兼容模式")
                    message(text = "正在准备")
                    try {
                        show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // replay = 1 hands the collector the latest status even if it was emitted before
            // collection began. DROP_OLDEST keeps emitters from suspending, so rapid progress
            // updates may be skipped but the newest is kept.
            val downloadStatusFlow =
                MutableSharedFlow<TbsDownloadStatus>(
                    replay = 1,
                    extraBufferCapacity = 1,
                    onBufferOverflow = BufferOverflow.DROP_OLDEST
                )
            // This scope ends on whichever comes first: the owner's ON_DESTROY or
            // onViewInitFinished.
            val statusScope = MainScope()
            lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    statusScope.cancel()
                }
            })
            statusScope.launch(Dispatchers.Main) {
                downloadStatusFlow.collect {
                    when (it) {
                        is TbsDownloadStatus.Start -> {
                            handler.post {
                                x5Dialog?.message(text = "开始下载")
                            }
                        }

                        is TbsDownloadStatus.Downloading -> {
                            println("下载进度 " + it.percent + "% ")
                            try {
                                handler.post {
                                    x5Dialog?.message(text = "下载进度 " + it.percent + "% ")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        is TbsDownloadStatus.Cancel -> {
                            handler.post {
                                x5Dialog?.dismiss()
                            }
                            // A cancelled download closes the progress dialog and leaves only a
                            // blocking dialog whose single button leaves the page.
                            showConfirmDialog(
                                "兼容模式",
                                "下载取消",
                                "关闭"
                            ) { dialog: MaterialDialog ->
                                dialog.dismiss()
                                // Keeping x5Flag false means handleWhiteScreen stays silent for
                                // the rest of this helper's life.
                                x5Flag = false
                                finishPage()
                            }
                        }

                        is TbsDownloadStatus.Done -> {
                            handler.post {
                                x5Dialog?.message(text = "下载完成, 准备加载")
                            }
                        }

                        is TbsDownloadStatus.Error -> {
                            it.e.printStackTrace()
                            handler.post {
                                x5Dialog?.dismiss()
                            }
                            showConfirmDialog(
                                "兼容模式",
                                "下载出错: " + it.e.message,
                                "关闭"
                            ) { dialog: MaterialDialog ->
                                dialog.dismiss()
                                x5Flag = false
                                finishPage()
                            }
                        }
                    }
                }
            }
            // The flow is registered before initialisation starts, so statuses from the very start
            // of the download reach the collector.
            TbsManager.configDownloadStatusFlow(downloadStatusFlow)
            val applicationContext = context.applicationContext
            TbsManager.initX5Environment(
                applicationContext,
                true,
                object : QbSdk.PreInitCallback {
                    override fun onCoreInitFinished() {
                        LogcatUtils.d("onCoreInitFinished")
                    }

                    // Whatever the outcome, this detaches the flow, stops the collector, closes
                    // the progress dialog and marks X5 for use. On success the activity is
                    // recreated so the page reloads under the new core. On failure a restart is
                    // required.
                    override fun onViewInitFinished(success: Boolean) {
                        LogcatUtils.d("onViewInitFinished: $success")
                        handler.post {
                            TbsManager.removeDownloadStatusFlow(downloadStatusFlow)
                            statusScope.cancel()
                            x5Dialog?.dismiss()
                            x5Flag = false
                            TbsManager.setShouldUseX5(
                                context.applicationContext,
                                true
                            )
                            if (!success) {
                                showNeedRestartAppDialog()
                                return@post
                            }
                            activity?.recreate()
                        }
                    }
                })
        }
    }

    // All callers share one dialog. If it is already showing, a new request is dropped. For
    // example, a restart prompt that arrives while a download-error dialog is open never appears.
    private fun showConfirmDialog(
        title: String = "提示",
        message: String, positiveText: String,
        onPositive: ((MaterialDialog) -> Unit)? = null,
    ) {
        handler.post {
            if (confirmDialog == null) {
                confirmDialog = MaterialDialog(context)
            }
            confirmDialog?.apply {
                if (isShowing) {
                    return@post
                }
                if (activity == null || activity.isFinishing || activity.isDestroyed) {
                    return@post
                }
                lifecycleOwner(lifecycleOwner)
                cancelable(false)
                cancelOnTouchOutside(false)
                title(text = title)
                message(text = message)
                positiveButton(text = positiveText, click = onPositive)
                try {
                    show()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    // The task is finished first. Clearing the activity stack and exiting the process are posted
    // to run on a later main-loop pass, so the process is killed outright and the app must be
    // reopened by the user.
    private fun showNeedRestartAppDialog() {
        showConfirmDialog("提示", "需要重新打开App", "确定") {
            it.dismiss()
            activity?.finishAndRemoveTask()
            handler.post {
                ActivityStackHelper.clearAndFinishActivity()
                exitProcess(0) // 杀掉进程
            }
        }
    }

    private fun showWhiteScreenDialog() {
        handler.post {
            if (whiteScreenDialog == null) {
                whiteScreenDialog = MaterialDialog(context)
            }
            whiteScreenDialog?.apply {
                if (isShowing) {
                    return@post
                }
                // The counter only advances when the dialog is actually shown, because a request
                // made while it is open returns earlier.
                whiteScreenRetryTimes++
                val showAndroidVersionLow = whiteScreenRetryTimes % 3 == 0
                lifecycleOwner(lifecycleOwner)
                cancelable(false)
                cancelOnTouchOutside(false)
                title(text = "提示")
                message(
                    text = if (showAndroidVersionLow) "手机系统版本低，需启用兼容模式继续加载（首次需下载数据约50M）" else "检测到页面可能发生异常, 是否需要重新加载？"
                )
                positiveButton(text = if (showAndroidVersionLow) "继续" else "重试") {
                    dismiss()
                    LoginManager.clearWebStorage()
                    // Web storage is cleared before either choice. If X5 is already the active
                    // core, the compatibility choice just reloads the URL.
                    if (showAndroidVersionLow && !QbSdk.isX5Core()) {
                        stopLoading()
                        // 用户确定启用内核
                        initX5Core()
                    } else {
                        reloadUrl()
                    }
                }
                // In the compatibility variant, declining leaves the page. In the retry variant,
                // it only closes the dialog, and a later blank load can prompt again.
                negativeButton(text = if (showAndroidVersionLow) "返回" else "忽略") {
                    if (showAndroidVersionLow) {
                        finishPage()
                    } else {
                        dismiss()
                    }
                }
                show()
            }
        }
    }

    // Acts only on progress above 99.99, i.e. a finished load. A completed X5 view initialisation
    // that reported failure means this process cannot use the core, so the restart prompt wins
    // over the retry dialog.
    fun handleWhiteScreen(progress: Float) {
        if (!x5Flag) {
            return
        }
        // 99.99f 进度定为 100%
        if (progress > 99.99f) {
            if (
                TbsManager.tbsCoreInitFinished &&
                TbsManager.tbsViewInitFinished &&
                !TbsManager.tbsViewInitFinishedResult
            ) {
                // 强提示：需要重新打开 App
                showNeedRestartAppDialog()
            } else {
                // 弱提示：白屏
                showWhiteScreenDialog()
            }
        }
    }
}
