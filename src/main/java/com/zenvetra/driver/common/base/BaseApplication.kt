/*
 * Serves as the shared Application base: attachBaseContext installs MultiDex and passes one
 * NativeDetect result to signatureAuthCheck and checkPMProxy, then onCreate publishes the instance
 * as sApp, sets PreferenceUtils up only in the main process, exits when a debugger is attached to
 * a non-debug build, and launches background work on mAppScope. A device id is resolved once from
 * memory, then a .dev file, then DeviceIdHelper, with a random "wpa" id as the last resort, and
 * mIRegisterCallback can later replace a stored helper id. Page and flow flags are plain mutable
 * fields, and subclasses supply the notification, MQTT and alias operations.
 */
package com.zenvetra.driver.common.base

import android.app.Application
import android.app.Notification
import android.content.Context
import android.os.Debug
import android.os.Handler
import android.os.Looper
import android.system.Os
import androidx.multidex.MultiDex
import com.amap.api.location.AMapLocationClient
import com.android.appcenter.NativeDetect
import com.github.gzuliyujiang.oaid.IRegisterCallback
import com.tencent.bugly.crashreport.CrashReport
import com.zenvetra.driver.common.model.JumpPageAction
import com.zenvetra.driver.common.utils.AppUtils
import com.zenvetra.driver.common.utils.DeviceIdHelper
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.MMKVUtils
import com.zenvetra.driver.common.utils.PreferenceUtils
import com.zenvetra.driver.common.utils.ProcessUtils
import com.zenvetra.driver.common.utils.check1
import com.zenvetra.driver.common.utils.check10
import com.zenvetra.driver.common.utils.check11
import com.zenvetra.driver.common.utils.check12
import com.zenvetra.driver.common.utils.check13
import com.zenvetra.driver.common.utils.check14
import com.zenvetra.driver.common.utils.check15
import com.zenvetra.driver.common.utils.check16
import com.zenvetra.driver.common.utils.check17
import com.zenvetra.driver.common.utils.check18
import com.zenvetra.driver.common.utils.check2
import com.zenvetra.driver.common.utils.check3
import com.zenvetra.driver.common.utils.check4
import com.zenvetra.driver.common.utils.check5
import com.zenvetra.driver.common.utils.check6
import com.zenvetra.driver.common.utils.check7
import com.zenvetra.driver.common.utils.check9
import com.zenvetra.driver.common.utils.checkPMProxy
import com.zenvetra.driver.common.utils.getXposedVersion
import com.zenvetra.driver.common.utils.isDeviceRooted
import com.zenvetra.driver.common.utils.isXposedActive
import com.zenvetra.driver.common.utils.isXposedInstallerAvailable
import com.zenvetra.driver.common.utils.signatureAuthCheck
import com.zenvetra.driver.common.utils.signatureCheck
import com.zenvetra.driver.module.im.core.IMClient
import com.zenvetra.driver.module.im.core.http.FistApi
import com.zenvetra.driver.provider.KhyAppProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.system.exitProcess
import okhttp3.internal.io.FileSystem
import okio.buffer
import okio.source
import java.io.File
import java.util.UUID

abstract class BaseApplication : Application() {
    /**
     * Taken from the runtime class, so it names the concrete subclass rather than BaseApplication.
     */
    val className: String = javaClass.simpleName
    val tag: String = "BaseApplication"

    val mainHandler: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and the handler only prints
     * the stack trace, so an uncaught coroutine error is logged instead of crashing the process;
     * Main is the default dispatcher unless a launch overrides it.
     */
    val mAppScope = CoroutineScope(SupervisorJob() + Dispatchers.Main + object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    })


    // qrCode
    open var qrScanResultStr = ""
    open var cachedClipDataStr = ""

    // 实名认证结果页标志
    open var realNameResultPageFlag = false
    open var userCenterFLag = false
    open var jumpMainPageFlag = false
    open var jumpPageAction: JumpPageAction? = null

    // 活体检测
    open var liveDetectFlag = false

    companion object {
        /**
         * Assigned at the start of onCreate, so uef or setUef called before then throws because
         * the lateinit property is still unset.
         */
        lateinit var sApp: BaseApplication
        var appLogoResId = -1
        var appSpec: String? = null
        var canUseX5 = false

        fun uef(): String = if (sApp.userCenterFLag) "1" else "0"

        /**
         * The in-memory flag changes in every process, but the "ue" value is only persisted when
         * the current process name equals the package name, i.e. in the main process.
         */
        fun setUef(flag: Boolean) {
            sApp.userCenterFLag = flag
            val processName = ProcessUtils.getProcessName(Os.getpid())
            if (processName == sApp.packageName)
                MMKVUtils.put("ue", if (flag) "1" else "0")
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        // A single native check result is computed once and shared by both checks, which run
        // before onCreate.
        val nativeDetect = NativeDetect.checkApp(this)
        signatureAuthCheck(this, nativeDetect)
        checkPMProxy(this, nativeDetect)
    }

    @Volatile
    private var deviceId = ""

    /**
     * Synchronized so concurrent first calls resolve and write the id only once; later calls
     * return the cached value from the first branch.
     */
    @Synchronized
    fun appDeviceId(): String {
        if (deviceId.isNotBlank()) {
            return deviceId
        }

        // Only the first line of the file is read; an id beginning with "wpa" (the prefix
        // customDeviceId writes) or one on blackIdList is rejected, so a generated id gets another
        // chance to be replaced by a helper id.
        val file = File(filesDir, ".dev")
        if (file.exists() && file.isFile) {
            val valId = file.source().use { source ->
                source.buffer().use {
                    it.readUtf8Line()
                }
            }
            if (!valId.isNullOrBlank() && !valId.startsWith("wpa") && valId !in blackIdList) {
                deviceId = valId
                CrashReport.setDeviceId(this, deviceId)
                return deviceId
            }
        }

        // The callback is registered before reading, so an id that arrives later can still update
        // the stored one through mIRegisterCallback.
        DeviceIdHelper.register(this, mIRegisterCallback)
        val valueId = DeviceIdHelper.getClientId()
        // Example: the helper returns null or a listed value, so customDeviceId stores and returns
        // something like "wpa" followed by 32 hex characters, and the file is overwritten with it.
        if (!valueId.isNullOrEmpty() && valueId !in blackIdList) {
            FileSystem.SYSTEM.sink(file).buffer().use {
                it.writeUtf8(valueId)
            }
            deviceId = valueId
        } else {
            customDeviceId()
        }

        //更新bugly中的设备id
        CrashReport.setDeviceId(this, deviceId)

        return deviceId
    }

    @Suppress("unused")
    fun customDeviceId(): String {
        // Removing the dashes leaves 32 hex characters, so generated ids are 35 characters long
        // with the prefix.
        val uuid = UUID.randomUUID().toString().replace("-", "")
        deviceId = "wpa$uuid"
        val file = File(filesDir, ".dev")
        FileSystem.SYSTEM.sink(file).buffer().use {
            it.writeUtf8(deviceId)
        }
        return deviceId
    }

    /**
     * Values the helper can return that are treated as no id at all; matches are ignored both on
     * read and in the callback.
     */
    private val blackIdList = listOf(
        "d41d8cd98f00b204e9800998ecf8427e", // md5.empty
        "10eab6008d5642cf42abd2aa41f847cb", // 错误id
    )

    /**
     * Runs when DeviceIdHelper reports a result; it only replaces an existing, non-blank,
     * helper-derived id that differs from the new one, so a missing file or a generated "wpa" id
     * is left alone.
     */
    val mIRegisterCallback =
        IRegisterCallback { _, _ ->
            DeviceIdHelper.getClientId()?.let { newDeviceId ->
                if (newDeviceId.isEmpty() || newDeviceId in blackIdList) {
                    return@let
                }

                mAppScope.launch(Dispatchers.IO) {
                    val targetFile = File(applicationContext.filesDir, ".dev")
                    if (!targetFile.exists() || !targetFile.isFile) {
                        return@launch
                    }

                    targetFile.source().use { source ->
                        source.buffer().use { bufferedSource ->
                            val oldId = bufferedSource.readUtf8Line()
                            if (oldId.isNullOrBlank() || oldId.startsWith("wpa") || oldId == newDeviceId) {
                                return@launch
                            }

                            // The field and crash report id are updated on the main thread before
                            // the file is rewritten, so memory changes even if the write later
                            // fails.
                            withContext(Dispatchers.Main) {
                                deviceId = newDeviceId
                                CrashReport.setDeviceId(
                                    applicationContext,
                                    deviceId
                                )
                            }

                            FileSystem.SYSTEM.sink(targetFile).buffer().use {
                                it.writeUtf8(newDeviceId)
                            }
                        }
                    }
                }
            }
        }

    /**
     * Overrides the cached id in memory only; the .dev file is not touched, so a restart reads the
     * old stored value again.
     */
    @Synchronized
    fun resetDeviceId(id: String) {
        deviceId = id
    }

    var gIMClient: IMClient? = null

    /**
     * Null whenever no IM client has been assigned.
     */
    fun fistApi(): FistApi? = gIMClient?.run {
        gIMClient?.fistApi
    }


    /**
     *  保存首页操作，以供跳转到首页时使用
     */
    fun jumpMain(index: String, subIndex: String) {
        // Only the "0"/"0" combination sets the flag, and nothing here clears it, so other indices
        // leave any earlier true value in place.
        if (index == "0" && subIndex == "0") {
            jumpMainPageFlag = true
        }

    }

    /**
     * Open so subclasses can add deferred start-up work; the base version logs and runs check15.
     */
    open fun lateStartAnchorTask() {
        LogcatUtils.d("lateStartAnchorTask")
        check15()
    }

    fun doLiveDetect() {
        liveDetectFlag = true
    }

    /**
     * The members from here to unBindAlias are left to each concrete application, since the base
     * class holds no MQTT or push client of its own.
     */
    abstract fun appNotification(): Notification

    abstract val clientid: String

    abstract fun isMqttClientInit(): Boolean

    abstract fun initMqttClient(
        clientId: String,
        uuid: String,
        authKey: String,
        mqttUrl: String,
        serviceName: String
    )

    abstract fun bindAlias(uuid: String?): Boolean

    abstract fun unBindAlias(uuid: String?, isBind: Boolean): Boolean

    override fun onCreate() {
        super.onCreate()
        val packageName = packageName

        LogcatUtils.d(tag, "$className::package name = $packageName")

        // Set before any other start-up step so code reached from onCreate can use the companion
        // helpers.
        sApp = this

        LogcatUtils.d(tag, "$className::time = ${System.currentTimeMillis()}")

        val processName = ProcessUtils.getProcessName(Os.getpid())
        LogcatUtils.d(tag, "$className::processName = $processName")
        // Other processes of the app skip preference setup.
        if (processName == packageName) {
            PreferenceUtils.setContext(this)
        }

        // A release build ends the process immediately when a debugger is attached; debug builds
        // continue.
        if (Debug.isDebuggerConnected()) {
            if (!AppUtils.isDebug()) {
                exitProcess(0)
            }
        }

        // Both privacy flags are reported as shown and agreed on a background dispatcher, not
        // waiting for user input here.
        mAppScope.launch(Dispatchers.Default) {
            AMapLocationClient.updatePrivacyShow(
                applicationContext,
                true, true
            )
            AMapLocationClient.updatePrivacyAgree(
                applicationContext, true
            )
        }


        // Each check result is formatted into the list, but the list is only printed in debug
        // builds; checkPMProxy runs regardless with a fresh native result.
        mAppScope.launch(Dispatchers.Default) {
            val list = arrayListOf<String>()

            list.add("check1() = ${check1()}")
            list.add("check2() = ${check2()}")

            list.add("check3() = ${check3()}")
            list.add("check4() = ${check4()}")

            list.add("check5() = ${check5()}")
            list.add("check6() = ${check6()}")
            list.add("check7() = ${check7()}")


            list.add("check9() = ${check9()}")
            list.add("check10() = ${check10()}")
            list.add("check11() = ${check11()}")
            list.add("check12() = ${check12()}")
            list.add("check13() = ${check13()}")
            list.add("check14() = ${check14()}")
            list.add("check15() = ${check15()}")
            list.add("check16() = ${check16()}")
            list.add("check17() = ${check17()}")
            list.add("check18() = ${check18()}")
            list.add("signatureCheck() = ${signatureCheck(this@BaseApplication)}")
            list.add("getXposedVersion() = ${getXposedVersion(this@BaseApplication)}")
            list.add("isDeviceRooted() = ${isDeviceRooted()}")
            list.add("isXposedActive() = ${isXposedActive()}")
            list.add("isXposedInstallerAvailable(this) = ${isXposedInstallerAvailable(this@BaseApplication)}")

            val detect = NativeDetect.checkApp(this@BaseApplication)
            println("NativeDetect.checkApp(this) = $detect")

            checkPMProxy(this@BaseApplication, detect)

            if (AppUtils.isDebug()) {
                list.forEachIndexed { index, s ->
                    println("index = $index, s = $s")
                }
            }
        }
    }

    fun onPageFinished(url: String) {
        // Matches by substring, so any URL containing the configured web base plus
        // "#/real-name-result", for example with extra query text appended, sets
        // realNameResultPageFlag.
        val realNameWebResultUrl =
            KhyAppProvider.appBuildConfigData.httpWebUrl + "#/real-name-result"
        if (url.contains(realNameWebResultUrl)) {
            realNameResultPageFlag = true
            return
        }
    }
}
