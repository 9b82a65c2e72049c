/*
 * Sets up the X5 web engine and, when no usable core is present, downloads and installs one.
 * initX5Environment registers a callback, then either initializes the core through QbSdk.preInit
 * or runs a chain. The chain reads or fetches a JSON config that is cached in preferences,
 * downloads the core into core_private with resume support, verifies its size and MD5, installs
 * it, and initializes on install code 200. Registered PreInitCallbacks receive the outcome, and
 * registered flows get Start when a download begins. monitorNetworkState reruns a callback on
 * later reconnects until it returns true.
 */
package com.zenvetra.khy.module.resource.utils

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.zenvetra.driver.common.network.NetworkUtil
import android.content.SharedPreferences
import android.os.StatFs
import com.tencent.smtt.export.external.DexLoader
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import com.tencent.smtt.utils.TbsLogClient
import com.tencent.smtt.utils.b
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.khy.module.resource.http.OkHttpUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Calls callback at once if the network is already up, and again each time NetworkChangedReceiver
 * reports a change to connected; the receiver is unregistered as soon as callback returns true.
 * The receiver ignores its first sticky delivery, so the immediate check here covers the case
 * where the network is already connected. Registration uses the application context, and so must
 * every unregister call.
 */
fun monitorNetworkState(context: Context, callback: () -> Boolean) {
    val applicationContext = context.applicationContext
    val connChangeReceiver = NetworkChangedReceiver()
    connChangeReceiver.callback = {
        if (it && callback()) {
            applicationContext.unregisterReceiver(connChangeReceiver)
        }
    }
    applicationContext.registerReceiver(
        connChangeReceiver,
        IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
    )
    if (NetworkUtil.isNetworkAvailable(applicationContext)) {
        if (callback()) {
            applicationContext.unregisterReceiver(connChangeReceiver)
        }
    }
}

object TbsManager {
    /**
     * Set with getAndSet(true) before a core download and cleared in the download callback; while
     * it is true, further calls skip downloading.
     */
    private val downloadingStatus = AtomicBoolean(false)

    /**
     * Holds the callbacks that preInit and the failure paths fan out to; copy-on-write lets the
     * list be iterated while another thread adds to it. Entries can be null, hence the ?. calls.
     */
    private val preInitCallbackList = CopyOnWriteArrayList<QbSdk.PreInitCallback?>()

    /**
     * Flows that receive TbsDownloadStatus.Start when a download begins; tryEmit never suspends,
     * so delivery depends on each flow's buffer and replay settings.
     */
    val downloadStatusFlowList = ArrayList<MutableSharedFlow<TbsDownloadStatus>>()

    /**
     * These three flags are set only inside the preInit callbacks in initTbsCore; they are not
     * updated when initTbsCore takes its already-loaded branch.
     */
    var tbsCoreInitFinished = false
        private set
    var tbsViewInitFinished = false
        private set
    var tbsViewInitFinishedResult = false
        private set

    /**
     * md5 comparison: the file digest must equal the expected value, ignoring case
     */
    fun checkApkMd5(file: File, tbsFileMd5: String): Boolean {
        var matched = false
        if (file.exists()) {
            val fileMd5 = md5(file)
            val expectedMd5 = tbsFileMd5.trim()
            if (fileMd5.isNotEmpty() && fileMd5.equals(expectedMd5, true)) {
                matched = true
            }
        }
        return matched
    }

    /**
     * 获取本地私有 目录
     */
    private fun corePrivate(context: Context): File? {
        // Uses or creates core_private under QbSdk's TBS folder; returns null if that folder is
        // null or mkdir fails, since mkdir creates no parents.
        QbSdk.getTbsFolderDir(context)?.let {
            val coreFile = File(it, "core_private")

            if (coreFile.isDirectory) {
                return coreFile
            } else if (coreFile.mkdir()) {
                return coreFile
            }
        }
        return null
    }

    private fun downloadCore(
        context: Context,
        localFolder: String,
        config: String,
        tbsFileSize: Long,
        tbsFileMd5: String,
        callback: (downloadFile: File?, code: String, msg: String) -> Unit
    ) {
        // x5.tbs.temp is reused across runs: if it already has the expected size and MD5, the
        // callback gets it at once on the caller's thread with code 0, and Start is not emitted.
        val downloadFile = File(localFolder, "x5.tbs.temp")

        val hasDownload = downloadFile.exists()
                && downloadFile.length() == tbsFileSize
                && checkApkMd5(downloadFile, tbsFileMd5)

        if (hasDownload) {
            callback(downloadFile, "0", "")
        } else {
            // Needs strictly more free bytes than the core size; otherwise it reports -111
            // synchronously and forces the system WebView.
            val sdcardFreeSpace = StatFs(localFolder).availableBytes
            if (sdcardFreeSpace > tbsFileSize) {
                // Runs in a new IO scope that is not tied to any lifecycle; Start is emitted and
                // every callback runs on the main thread.
                CoroutineScope(Dispatchers.IO + CoroutineName("x5_download")).launch(Dispatchers.IO) {
                    withContext(Dispatchers.Main) {
                        downloadStatusFlowList.forEach { flow ->
                            flow.tryEmit(TbsDownloadStatus.Start)
                        }
                    }
                    var downloadError: IOException? = null
                    // Only IOException is caught and reported as -15; the blocking downloadFile
                    // also throws IOException for HTTP codes other than success.
                    val result = try {
                        this@TbsManager.downloadFile(config, downloadFile)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        downloadError = e
                        null
                    }
                    if (result == null) {
                        withContext(Dispatchers.Main) {
                            callback(null, "-15", "download file err:$downloadError")
                        }
                    } else if (result.exists()
                        && result.length() == tbsFileSize
                        && checkApkMd5(result, tbsFileMd5)
                    ) {
                        withContext(Dispatchers.Main) {
                            callback(downloadFile, "0", "")
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            callback(null, "-15", "download file md5 error")
                        }
                    }
                }
            } else {
                LogcatUtils.d("tbs install error availableBytes:$sdcardFreeSpace < tbsFileSize:$tbsFileSize")
                callback(null, "-111", "可用空间不足($sdcardFreeSpace < $tbsFileSize)")
                QbSdk.forceSysWebView()
            }
        }
    }

    /**
     * 下载文件
     * @param config 下载路径
     * @param outFile 保存为文件
     */
    suspend fun downloadFile(
        config: String,
        outFile: File,
        callback: (suspend (total: Long, currentBytes: Long, progress: Int) -> Unit)? = null
    ): File {
        // Runs blocking OkHttp I/O on Dispatchers.IO and returns outFile; failures surface as
        // exceptions thrown by the blocking overload.
        return withContext(Dispatchers.IO) {
            val request: Request = Request.Builder()
                .url(config)
                .get()
                .build()

            val total: Long = -1
            val client = OkHttpUtils.newOkHttpBuilder()
                .addNetworkInterceptor(object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val originalResponse: Response = chain.proceed(chain.request())
                        return originalResponse.newBuilder()
                            .body(
                                ProgressResponseBody(
                                    originalResponse.body!!,
                                    callback,
                                    total
                                )
                            )
                            .build()
                    }
                })
                .build()
            val call = client.newCall(request)

            val resumeInfoFile = getResumeInfoFile(outFile)

            // Resuming needs both the partial file and its .tmp offset file; without the offset
            // file the download starts at 0 and overwrites outFile.
            if (outFile.exists()) {
                if (resumeInfoFile.exists()) {
                    val fos = resumeInfoFile.inputStream()
                    val rangeBytes = fos.readBytes()
                    fos.close()
                    // The resume file holds only the last written byte offset. For example,
                    // "1048576" gives the header "bytes=1048576-". A 206 body is appended to the
                    // partial file; any other success rewrites it.
                    val rangePointer = String(rangeBytes).toLongOrNull() ?: 0L
                    val range = "bytes=$rangePointer-"
                    LogcatUtils.d("call downloadFile continueDownload, content-range:$range")

                    val continueCall = client.newCall(request.newBuilder().header("Range", range).build())
                    downloadFile(continueCall, outFile, resumeInfoFile, rangePointer)
                } else {
                    downloadFile(call, outFile, resumeInfoFile, 0)
                }
            } else {
                downloadFile(call, outFile, resumeInfoFile, 0)
            }
            outFile
        }
    }

    /**
     * Executes call synchronously and streams the body into outFile in 2048-byte chunks, writing
     * the running byte offset to resumeInfoFile after every chunk so an interrupted run can
     * resume. A non-success code closes the response, deletes the offset file and throws
     * IOException.
     */
    fun downloadFile(call: Call, outFile: File, resumeInfoFile: File, progress: Long) {

        var currentProgress = progress
        val buf = ByteArray(2048)
        val response = call.execute()
        if (!response.isSuccessful) {
            response.close()
            resumeInfoFile.delete()
            throw IOException("download failed, code:${response.code}")
        }
        // Appends only when resuming and the server answered 206. For example, with progress
        // 1048576 a 206 response is written from byte 1048576; a 200 response resets the offset to
        // 0 and rewrites the file.
        val append = progress > 0 && response.code == 206
        if (!append) {
            currentProgress = 0
        }
        response.body!!.byteStream().use { inputStream ->
            FileOutputStream(outFile, append).use { outputStream ->
                while (true) {
                    val len = inputStream.read(buf)
                    if (len == -1) {
                        break
                    }
                    outputStream.write(buf, 0, len)
                    currentProgress += len
                    // the resume file only holds the latest byte offset
                    resumeInfoFile.writeText(currentProgress.toString())
                }
                outputStream.flush()
            }
        }
    }

    /**
     * A non-blank cached config skips the request and calls back synchronously. Otherwise the JSON
     * is fetched with enqueue, and callback runs on an OkHttp worker thread with code 0, -20 on a
     * network failure, or -21 on a bad status or an empty body. A good body is saved before
     * callback, so later runs skip the network.
     */
    private fun fetchConfigJsonStr(context: Context, callback: (json: String?, code: String, msg: String) -> Unit) {
        LogcatUtils.d("call fetchConfigJsonStr")
        val configJson = readConfig(context)
        if (!configJson.isNullOrBlank()) {
            callback(configJson, "0", "")
            return
        }
        // The config name ends in 64 or 32 depending on b.c(), and the path carries the TBS SDK
        // version. x5CoreUrl is joined directly to x5_core/, so it needs a trailing slash.
        val coreFlag = if (b.c()) 64 else 32
        val tbsSdkVersion = QbSdk.getTbsSdkVersion()
        // The host is the setting x5CoreUrl when one is given.
        val host = KhyAppProvider.getAppBuildConfigData().x5CoreUrl.ifBlank { "https://downloads.example/" }
        val config =
            "${host}x5_core/tbs_sdk_$tbsSdkVersion/config/tbs_core_$coreFlag.json"
        val request: Request = Request.Builder()
            .url(config)
            .get()
            .build()

        val call = OkHttpUtils.newOkHttpBuilder().build().newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                callback(null, "-20", "download config err:$e")
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string()

                if (!response.isSuccessful) {
                    callback(null, "-21", "download config failed, code:${response.code}")
                } else if (body.isNullOrBlank()) {
                    callback(null, "-21", "download config body is empty")
                } else {
                    saveConfig(context, body)
                    callback(body, "0", "")
                }
            }
        })
    }

    /**
     * The offset file path is outFile's absolute path plus .tmp, so x5.tbs.temp gets
     * x5.tbs.temp.tmp.
     */
    private fun getResumeInfoFile(file: File): File {
        return File(file.absolutePath + ".tmp")
    }

    /**
     * Reads the same preference file and key that setShouldUseX5 writes.
     */
    fun getShouldUseX5(context: Context, defaultValue: Boolean = false): Boolean {
        return context.getSharedPreferences("x5_use_config", Context.MODE_PRIVATE)
            .getBoolean("x5_use_config", defaultValue)
    }

    private fun initSp(context: Context): SharedPreferences {
        return context.getSharedPreferences("x5_tbs_config", Context.MODE_PRIVATE)
    }

    /**
     * Calls preInit when no core version exists, the core is not initialized, or X5 cannot load;
     * its callbacks set the state flags and fan out to every registered callback. Otherwise the
     * callbacks get onViewInitFinished(BaseApplication.canUseX5) at once, and onCoreInitFinished
     * is not forwarded.
     */
    private fun initTbsCore(context: Context) {
        LogcatUtils.d("call initTbsCore")
        if (QbSdk.getTbsVersion(context) <= 0 || !QbSdk.isTbsCoreInited() || (!QbSdk.canLoadX5(context))) {
            QbSdk.preInit(context, object : QbSdk.PreInitCallback {
                override fun onCoreInitFinished() {
                    tbsCoreInitFinished = true
                    preInitCallbackList.forEach { callback ->
                        callback?.onCoreInitFinished()
                    }
                }

                override fun onViewInitFinished(isX5: Boolean) {
                    tbsViewInitFinished = true
                    tbsViewInitFinishedResult = isX5
                    tbsPrint(context, "onViewInitFinished")
                    preInitCallbackList.forEach { callback ->
                        callback?.onViewInitFinished(isX5)
                    }
                }
            })
        } else {
            preInitCallbackList.forEach { callback ->
                callback?.onViewInitFinished(BaseApplication.canUseX5)
            }
        }
    }

    /**
     * 初始化腾讯 X5 环境
     */
    fun initX5Environment(context: Context, init: Boolean = true, callback: QbSdk.PreInitCallback? = null) {
        // Lifts any earlier forceSysWebView so this attempt can use X5; the later failure paths
        // force it again.
        QbSdk.unForceSysWebView()
        var exist = false
        // A non-null callback is added once, compared with ==, and stays registered, since nothing
        // in this object removes entries.
        preInitCallbackList.forEach {
            if (callback != null && it == callback) {
                exist = true
            }
        }
        if (!exist) {
            preInitCallbackList.add(callback)
        }

        QbSdk.setTbsLogClient(object : TbsLogClient(context) {
            override fun d(tag: String?, msg: String?) {
                LogcatUtils.d("$tag $msg")
            }
        })
        tbsPrint(context, "initX5Environment")

        // Initializes directly when a core version exists or needInstallX5 finds the core jar
        // loadable; otherwise it downloads only when init is true and does nothing more when init
        // is false.
        if (QbSdk.getTbsVersion(context) > 0 || !needInstallX5(context)) {
            initTbsCore(context)
        } else if (init) {
            fetchConfigJsonStr(context) { json, code, msg ->
                json?.let {
                    parseJson(it) { config, code, msg ->
                        config?.let {
                            val url = it.optString("url", "")
                            val md5 = it.optString("md5", "")
                            // Missing fields default to an empty url and md5, size -1 and version
                            // 0, which are then converted with toLong and toInt.
                            val size = it.optString("size", "-1")
                            val coreVersion = it.optString("version", "0")
                            // Downloads only while QbSdk reports version 0; any other version goes
                            // straight to initTbsCore.
                            if (QbSdk.getTbsVersion(context) == 0) {
                                val coreFile = corePrivate(context)
                                if (coreFile != null && coreFile.exists()) {
                                    // getAndSet returns the old value, so only the caller that
                                    // flips false to true downloads; concurrent calls skip without
                                    // notifying anyone, and the flag clears when downloadCore
                                    // calls back.
                                    val handleDownload =
                                        downloadingStatus.getAndSet(true)
                                    if (!handleDownload) {
                                        downloadCore(
                                            context,
                                            coreFile.absolutePath,
                                            url,
                                            size.toLong(),
                                            md5
                                        ) { file, code, msg ->
                                            downloadingStatus.set(false)
                                            if (file?.exists() == true) {
                                                installCore(
                                                    context,
                                                    coreVersion.toInt(),
                                                    file.absolutePath
                                                ) {
                                                    // Install code 200 leads to initTbsCore; 243 and
                                                    // every other code are only logged.
                                                    if (it == 200) {
                                                        initTbsCore(context)
                                                    } else {
                                                        if (it == 243) {
                                                            LogcatUtils.d("installCore INSTALL_FOR_PREINIT_CALLBACK code:$it 预加载中间态，非异常，可忽略")
                                                        }
                                                        LogcatUtils.d("onInstallFinish code:$it")
                                                        LogcatUtils.d("installCore code:$it")
                                                    }
                                                }
                                            } else {
                                                QbSdk.forceSysWebView()
                                                LogcatUtils.d("downloadCore code:$code msg:$msg")
                                            }
                                        }
                                    }
                                } else {
                                    // Without a core_private folder, the system WebView is forced
                                    // and the callbacks get onViewInitFinished(false).
                                    QbSdk.forceSysWebView()
                                    preInitCallbackList.forEach { callback ->
                                        callback?.onViewInitFinished(false)
                                    }
                                }
                            } else {
                                initTbsCore(context)
                            }
                        }
                        // Only non-zero codes from parseJson here, and from fetchConfigJsonStr
                        // below, report onViewInitFinished(false) to the callbacks.
                        if (code != "0") {
                            LogcatUtils.d("parseJson code:$code msg:$msg")
                            preInitCallbackList.forEach { callback ->
                                callback?.onViewInitFinished(false)
                            }
                        }
                    }
                }
                if (code != "0") {
                    LogcatUtils.d("fetchConfigJsonStr code:$code msg:$msg")
                    preInitCallbackList.forEach { callback ->
                        callback?.onViewInitFinished(false)
                    }
                }
            }
        }
    }

    /**
     * Sets a global TbsListener before installLocalTbsCore so the install result reaches callback;
     * download events are ignored, and any later setTbsListener call replaces this listener.
     */
    private fun installCore(context: Context, coreVersion: Int, filePath: String, callback: (code: Int) -> Unit) {
        LogcatUtils.d("call installCore")
        QbSdk.setTbsListener(
            object : TbsListener {
                override fun onDownloadFinish(code: Int) {
                }

                override fun onInstallFinish(code: Int) {
                    callback(code)
                }

                override fun onDownloadProgress(progress: Int) {
                }
            }
        )
        QbSdk.installLocalTbsCore(context, coreVersion, filePath)
    }

    /**
     * BigInteger(1, …) reads the digest as positive, and toString(16) drops leading zeros, so
     * padStart restores 32 digits; a digest starting 0x0A gives 31 digits before padding. Any
     * exception returns an empty string, which checkApkMd5 treats as a mismatch.
     */
    private fun md5(file: File): String {
        try {
            val buffer = ByteArray(1024)
            val digest = MessageDigest.getInstance("MD5")
            val fis = FileInputStream(file)
            var len: Int

            while (fis.read(buffer).also { len = it } != -1) {
                digest.update(buffer, 0, len)
            }
            fis.close()
            val b = BigInteger(1, digest.digest())
            val hex = b.toString(16)
            return hex.padStart(32, '0').uppercase(Locale.ROOT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Returns false only when core_private holds tbs_jars_fusion_dex.jar and the named class and
     * method load through a DexLoader over it. A missing folder or jar, or any exception while
     * loading such as a class or method not found, returns true.
     */
    private fun needInstallX5(context: Context): Boolean {
        try {
            val appContext = context.applicationContext!!
            val coreFile = corePrivate(appContext)
            if (coreFile != null && coreFile.exists() && coreFile.isDirectory) {
                val dexFile = File(coreFile, "tbs_jars_fusion_dex.jar")
                if (dexFile.exists() && !dexFile.isDirectory) {
                    val dexLoader = DexLoader(dexFile.parent, appContext, arrayOf(dexFile.absolutePath), coreFile.absolutePath)
                    val cls = Class.forName("org.chromium.support_lib_boundary.util.a", true, dexLoader.classLoader)
                    val result = cls.getDeclaredMethod("a", *arrayOf<Class<*>>(Any::class.java, String::class.java))
                    if (result != null) {
                        LogcatUtils.d("org.chromium.support_lib_boundary.util.a.a方法加载完成")
                        return false
                    } else {
                        LogcatUtils.d("org.chromium.support_lib_boundary.util.a.a方法未加载")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Invalid JSON gives a null config with code -2; valid JSON gives code 0.
     */
    private fun parseJson(json: String, callback: (config: JSONObject?, code: String, msg: String) -> Unit) {
        LogcatUtils.d("call parseJson")
        try {
            val config = JSONObject(json)
            callback(config, "0", "")
        } catch (e: JSONException) {
            e.printStackTrace()
            callback(null, "-2", "parse config failed")
        }
    }

    /**
     * Reads the cached config from x5_tbs_config; when nothing is stored it returns the blank
     * default, which fetchConfigJsonStr treats as absent.
     */
    private fun readConfig(context: Context, config: String = ""): String? {
        return initSp(context).getString("config", config)
    }

    /**
     * apply writes to disk asynchronously, but readConfig sees the new value at once in memory.
     */
    private fun saveConfig(context: Context, config: String) {
        initSp(context)
            .edit()
            .putString("config", config)
            .apply()
    }

    /**
     * 注册x5下载状态
     */
    fun configDownloadStatusFlow(flow: MutableSharedFlow<TbsDownloadStatus>) {
        // Adds flow only if it is not already present, so repeated registration does not duplicate
        // Start emissions.
        val exist = downloadStatusFlowList.any { it == flow }
        if (!exist) {
            downloadStatusFlowList.add(flow)
        }
    }

    /**
     * 移除x5下载状态
     */
    fun removeDownloadStatusFlow(flow: MutableSharedFlow<TbsDownloadStatus>) {
        downloadStatusFlowList.remove(flow)
    }

    /**
     * 设置是否使用腾讯 X5 内核
     */
    fun setShouldUseX5(context: Context, value: Boolean) {
        // commit writes synchronously, so the value is on disk when this returns.
        context.getSharedPreferences("x5_use_config", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("x5_use_config", value)
            .commit()
    }

    /**
     * Logs the SDK version, core-init state, X5 loadability and installed core version under tag.
     */
    fun tbsPrint(context: Context, tag: String) {
        LogcatUtils.d("$tag QbSdk.getTbsSdkVersion() = ${QbSdk.getTbsSdkVersion()}")
        LogcatUtils.d("$tag QbSdk.isTbsCoreInited() = ${QbSdk.isTbsCoreInited()}")
        LogcatUtils.d("$tag QbSdk.canLoadX5(this) = ${QbSdk.canLoadX5(context)}")
        LogcatUtils.d("$tag QbSdk.getTbsVersion(context) = ${QbSdk.getTbsVersion(context)}")
    }
}
