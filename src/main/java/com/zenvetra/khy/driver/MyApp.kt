/*
 * Sets up the application process and supplies the platform hooks that the shared base and
 * libraries call back into. In the main process, onCreate starts provider, router and list-refresh
 * setup on a background coroutine and starts an anchors task graph rooted at task_init_app. A
 * second graph rooted at task_late_init_app, plus device-id registration, runs at once only when
 * this is not the first entry. The class also provides the picture-selector engine, WorkManager
 * and CameraX configuration, a minimal ongoing notification, push client id and alias binding, and
 * a lazily built IM client held in gIMClient, which onTerminate destroys.
 */
package com.zenvetra.khy.driver

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import androidx.core.app.NotificationCompat
import androidx.work.Configuration
import com.android.appcenter.NativeDetect
import com.effective.android.anchors.AnchorsManager
import com.effective.android.anchors.debuggable
import com.effective.android.anchors.graphics
import com.effective.android.anchors.sons
import com.effective.android.anchors.startUp
import com.effective.android.anchors.taskFactory
import com.igexin.sdk.PushManager
import com.luck.picture.lib.app.IApp
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.engine.PictureSelectorEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.DeviceIdHelper
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.ProcessUtils
import com.zenvetra.driver.common.utils.context2
import com.zenvetra.driver.module.im.core.IMClient
import com.zenvetra.driver.module.im.utils.ChatDBHelper
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.driver.anchor.AnchorTaskFactory
import com.zenvetra.khy.driver.broadcasts.JumpPageReceiver
import com.zenvetra.khy.driver.start.AppProvider
import com.zenvetra.khy.driver.start.AppRouter
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.GlideEngine
import com.zenvetra.khy.module.resource.utils.LoginManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyApp : BaseApplication(), IApp, Configuration.Provider, CameraXConfig.Provider {


    val TAG = "MyApp"

    /**
     * Runs while the object is constructed, before attachBaseContext and onCreate, and does its
     * setup only when context2 yields a non-null value.
     */
    init {
        val context = context2
        if (context != null) {
            MyAppExt.init(context)
            appSpec = "YOUR_APP_SPEC"
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that later code can reach the application through sApp, for example
        // the fallback in getAuthorization.
        sApp = this
        appLogoResId = R.mipmap.platforms_default_logo

        val processName = ProcessUtils.getProcessName(android.os.Process.myPid())
        LogcatUtils.d(tag, "$className packageName=$packageName processName=$processName")
        // Any other process of the app, whose name differs from the package name, skips all of
        // this startup work.
        if (processName == packageName) {
            // 只有主进程才会执行这段代码

            mAppScope.launch(Dispatchers.Default) {
                // The coroutine runs on Dispatchers.Default alongside startAnchorTask, so there is
                // no fixed order between this setup and the anchor tasks.
                KhyAppProvider.init(AppProvider(this@MyApp))
                KhyAppRouter.init(AppRouter())
                SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
                //设置默认全局的Footer构造器
                SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
            }
            startAnchorTask()
        }
    }



    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Called after super so that MyAppExt sees an application whose base context is already
        // attached.
        MyAppExt.attachBaseContext(this)
    }

    override fun onTerminate() {
        gIMClient?.destroy()
        // Clearing the field makes isMqttClientInit return false and lets initMqttClient build a
        // new client.
        gIMClient = null
        super.onTerminate()
    }

    private fun startAnchorTask() {

        // Debug output from the anchors library is enabled only when AppUtils.isDebug is true.
        AnchorsManager.getInstance().debuggable { AppUtils.isDebug }
            .taskFactory {
                AnchorTaskFactory()
            }
            .addAnchors(
                "task_init_app",
                "task_mmkv",
                "task_arouter",
            )
            .graphics {
                // task_init_app is the parent of every other task in this graph, so they run after
                // it.
                sons("task_init_app", "task_mmkv")
                sons("task_init_app", "task_arouter")
                sons(
                    "task_init_app",
                    "task_register_activity",
                    "task_js_bridge",
                    "task_xlog",
                    "task_autoSize",
                    "task_register_network_service",
                    "task_live_event_bus",
                )
                // The lambda's result names the root task from which the graph starts.
                arrayOf("task_init_app")
            }
            .startUp()

        // On first entry the late graph is skipped here, so the SDK tasks below wait for a
        // separate call to lateStartAnchorTask.
        if (!AppUtils.firstEnter)
            lateStartAnchorTask()
    }


    override fun lateStartAnchorTask() {
        super.lateStartAnchorTask()
        // The device id callback is registered before the late graph starts.
        DeviceIdHelper.register(this, mIRegisterCallback)
        AnchorsManager.getInstance().debuggable { AppUtils.isDebug }
            .taskFactory {
                AnchorTaskFactory()
            }
            .addAnchors(
                "task_late_init_app"
            )
            .graphics {
                // Each SDK task is a child of task_late_init_app and starts only after it.
                sons("task_late_init_app",
                    "task_x5web",
                    "task_bugly",
                    "task_ge_tui",
                    "task_umeng",
                    "task_wechat",
                    "task_cactus",
                    "task_location")
                arrayOf("task_late_init_app")
            }
            .startUp()
    }

    override fun getPictureSelectorEngine(): PictureSelectorEngine {
        return object : PictureSelectorEngine {
            override fun createEngine(): ImageEngine {
                // The !! throws NullPointerException if createGlideEngine returns null.
                return GlideEngine.createGlideEngine()!!
            }

            override fun getResultCallbackListener(): OnResultCallbackListener<LocalMedia> {
                val TAG = "OnResultCallbackListener"
                return object : OnResultCallbackListener<LocalMedia> {
                    @SuppressLint("LongLogTag")
                    override fun onResult(localMedias: MutableList<LocalMedia>?) {
                        // Picked media are only counted in the log, and onCancel below does
                        // nothing.
                        Log.d(TAG, "PictureSelector onResult:${localMedias?.size}")
                    }

                    @SuppressLint("LongLogTag")
                    override fun onCancel() {
                    }

                }
            }
        }
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun getCameraXConfig(): CameraXConfig {
        // CameraX uses its Camera2-based implementation.
        return Camera2Config.defaultConfig()
    }

    override fun getAppContext(): Context {
        return this
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createChannel(context: Context) {
        // create android channel
        val notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The id must match the "location" id passed to the builder in createDefaultNotification.
        // Creating a channel that already exists does not replace its importance, so repeated
        // calls are harmless.
        val adChannel =
            NotificationChannel("location", "location", NotificationManager.IMPORTANCE_MIN)
        notificationManager.createNotificationChannel(adChannel)
    }

    private fun createDefaultNotification(context: Context): Notification {
        // Channels exist only from API 26, and below that the builder ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context)
        }
        val intent = Intent(this, JumpPageReceiver::class.java)
        // A fixed request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(context, "location")
        // Ongoing makes the notification non-dismissible, and PRIORITY_MIN keeps it low on
        // versions without channels.
        val notification = builder.setSmallIcon(R.drawable.notification_location_small)
            .setContentTitle("同步服务")
            .setContentText("同步服务正在运行")
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .build()
        return notification
    }

    override fun appNotification(): Notification {
        // Builds a fresh notification on every call, including the channel step.
        return createDefaultNotification(this)
    }

    override val clientid: String
        get() = PushManager.getInstance().getClientid(this)

    override fun bindAlias(alias: String?): Boolean {
        return PushManager.getInstance().bindAlias(this, alias)
    }

    override fun unBindAlias(alias: String?, isSelf: Boolean): Boolean {
        return PushManager.getInstance().unBindAlias(this, alias, isSelf)
    }

    /**
     * True from the first initMqttClient call until onTerminate clears the field.
     */
    override fun isMqttClientInit(): Boolean = gIMClient != null

    override fun initMqttClient(baseUrl: String, name: String, role: String, username: String, companyName: String) {
        // Only the first call builds a client. Later calls do nothing until gIMClient is cleared
        // at logout (LoginManager.clearUserData) or in onTerminate.
        if (gIMClient == null) {
            gIMClient = object :
                IMClient(this, com.zenvetra.driver.common.utils.AppUtils.isDebug(), baseUrl, name, role, username, companyName) {
                // Example: tokenType "bearer" and accessToken "abc" give "Bearer abc", and
                // tokenType "b" gives "B abc". If either value is blank, the NativeDetect.tik
                // result is returned instead.
                override fun getAuthorization(): String {
                    val tokenType = AppUtils.getTokenType()
                    val accessToken = AppUtils.getAccessToken()
                    if (tokenType.isNotBlank() && accessToken.isNotBlank()) {
                        // 令牌类型首字母大写
                        val type = if (tokenType.isBlank()) {
                            ""
                        } else if (tokenType.length <= 1) {
                            tokenType.uppercase()
                        } else {
                            tokenType.substring(0, 1).uppercase() + tokenType.substring(1)
                        }
                        return "$type $accessToken"
                    } else {
                        return NativeDetect.tik(BaseApplication.sApp)
                    }
                }

                override fun afterTokenExpire() {
                    // When the client reports an expired token, the user is logged out through
                    // LoginManager.
                    LoginManager.loginExit()
                }
            }
            gIMClient?.onMessage { topic, message ->
                LogcatUtils
                    .d("IMClient onMessage topic=$topic message=$message")
                // Every message is logged, but only non-null payloads are passed to ChatDBHelper.
                message?.let { ChatDBHelper.handleMqttMsg(message) }
            }
            gIMClient?.onReady({
                LogcatUtils.d("IMClient onReady")
            })
            // The message and ready handlers are attached before connectMQTT is called, so they
            // are already in place when the connection starts.
            gIMClient?.connectMQTT()

        }
    }
}
