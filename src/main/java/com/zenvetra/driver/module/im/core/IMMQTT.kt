/*
 * Manages one MQTT client on behalf of a subclass that supplies config fetching, keep-alive
 * requests and token-expiry handling. _initMQTT builds a client from `config`. Its connect
 * callback resets the retry counter, runs updateDataCallbacks and starts the ping timer. Each
 * arrived payload is decoded, checked by the deduplicator and handed to every messageCallbacks
 * entry. Timer ticks either call keepAlive or schedule a delayed tryReconnect, and a keep-alive
 * reply whose data is false leads to _reconnectMQTT, which fetches config again and restarts or
 * rebuilds the client. disconnectMQTT clears both client and config, and the next timer tick then
 * stops itself.
 */
package com.zenvetra.driver.module.im.core

import android.content.Context
import com.google.gson.Gson
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * MQTT 消息处理模块
 * 负责所有与 MQTT 相关的逻辑，包括：
 * MQTT 客户端的连接与断开、消息的接收、
 * 心跳维持、消息去重、在线状态跟踪
 */
abstract class IMMQTT(
    val context: Context,
    val appDebug: Boolean,
) {
    // 依赖注入
    @Throws(IOException::class)
    abstract fun syncGetConfig(): IMResp<IMConfig>?
    abstract suspend fun asyncGetConfig(): IMResp<IMConfig>?
    abstract suspend fun keepAlive(): IMResp<Boolean>?
    abstract fun afterTokenExpire()

    /**
     * Used only by formatString, to render %o arguments as JSON.
     */
    val gson = Gson()

    // 配置属性
    var config: IMConfig? = null

    // 网络状态跟踪
    private var _online: Boolean? = null

    // 在线状态
    var onlineStatus = -1

    // 心跳配置
    private var pingTimer: Timer? = null
    /**
     * Multiplier for the ping task's reconnect delay of mqttRetryCount × 5000 ms. It is
     * incremented on each tick that finds the client not running and reset to 1 by the connect
     * callback, so waits lengthen while the connection stays down.
     */
    var mqttRetryCount = 1

    // 消息去重
    val mFastSafeDeduplicator = FastSafeDeduplicator()

    // 协程作用域
    private val mqttScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // MQTT 客户端实例
    var client: MqttClient? = null

    // 已注册的回调
    val messageCallbacks: MutableSet<(String?, String?) -> Unit> = CopyOnWriteArraySet()
    val updateDataCallbacks: MutableSet<() -> Unit> = CopyOnWriteArraySet()
    /**
     * Unlike the two sets above, this is a plain set. It is run by _handleOnlineEvent when the
     * tracked state turns online.
     */
    val resumeCallbacks = mutableSetOf<() -> Unit>()

    // 格式化字符串：首个参数为格式串，支持 %s、%o、%d 占位符，剩余参数以空格拼接在末尾
    fun formatString(vararg parts: Any?): String {
        if (parts.isEmpty()) return ""
        val format = parts[0]?.toString() ?: ""
        val args = parts.drop(1)
        val result = StringBuilder()
        var currentIndex = 0
        var argIndex = 0

        val regex = "%([sSoOdD])".toRegex()
        // Only placeholders that still have an argument are replaced. With too few arguments the
        // rest stay literal, because currentIndex is not advanced past them. Example: ("id=%d
        // user=%s", 7, "a", "x") gives "id=7 user=a x".
        regex.findAll(format).forEach { match ->
            if (argIndex < args.size) {
                result.append(format.substring(currentIndex, match.range.first))
                // Case is ignored. A %d argument that is a Number is kept, otherwise its text is
                // parsed as Int, falling back to the text itself. A null argument prints as
                // "null".
                val type = match.groupValues[1].lowercase()
                result.append(
                    when (type) {
                        "o" -> {
                            try {
                                // If Gson throws, the argument's plain toString is used instead.
                                gson.toJson(args[argIndex])
                            } catch (e: Exception) {
                                args[argIndex].toString()
                            }
                        }
                        "d" -> args[argIndex].let { if (it is Number) it else it.toString().toIntOrNull() ?: it.toString() }
                        else -> args[argIndex].toString()
                    }
                )
                currentIndex = match.range.last + 1
                argIndex++
            }
        }

        // Appends the text after the last replaced placeholder, including any unreplaced ones.
        result.append(format.substring(currentIndex))
        // 剩余参数拼接
        if (argIndex < args.size) {
            // Leftover arguments are appended, each preceded by a space.
            result.append(" " + args.slice(argIndex until args.size).joinToString(" "))
        }
        return result.toString()
    }

    // 格式化时间
    fun formatTime(date: Any): String {
        // Date, Calendar and epoch-millisecond Long all print in the same pattern with the default
        // locale and time zone. Any other value is parsed and re-printed in that pattern.
        return when (date) {
            is Date -> {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                sdf.format(date)
            }
            is Calendar -> {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                sdf.format(date.time)
            }
            is Long -> {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                sdf.format(Date(date))
            }
            else -> {
                // 假设是字符串，尝试解析
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    // Text that cannot be parsed throws, and the catch returns the original string
                    // unchanged.
                    val parsedDate = sdf.parse(date.toString())
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(parsedDate)
                } catch (e: Exception) {
                    date.toString()
                }
            }
        }
    }


    /**
     * MQTT 客户端连接状态
     * 客户端存在且正在运行时为 true
     */
    val mqttConnectState: Boolean
        get() {
            // True only when a client exists and reports isMqttRunning.
            client?.let { client ->
                if (client.isMqttRunning) {
                    return true
                }
            }
            return false
        }

    /**
     * 初始化 MQTT 客户端
     * 配置连接参数并启动客户端
     */
    fun _initMQTT(): MqttClient? {
        // Reads the property into a local so the null check smart-casts it.
        val config = this.config
        if (config == null) {
            log("wrong config")
            return null
        }
        // The new client is returned, not stored here; _reconnectMQTT assigns it to `client`.
        val newClient = MqttClient(
            // 刷新令牌成功回调
            onMqttConnect = { 
                mqttRetryCount = 1
                emitReady()
                _startPingTask()
            },
            // 刷新令牌失败回调
            onMQttDisconnect = { 
                _stopPingTask()
            },
            // 错误回调
            onMqttError = { e -> 
                error("MqttClient error:" + e) 
            },
            // 消息回调
            onMqttMessageArrived = { topic, message ->
                message?.let {
                    // Kotlin's String(ByteArray) decodes the payload as UTF-8.
                    val payload = String(it.payload)
                    // Deduplication is keyed on the decoded payload text alone; the topic plays no
                    // part.
                    if (!mFastSafeDeduplicator.isDuplicate(payload)) {
                        _handleMessage(topic, payload)
                    }
                }
            },
            // 断开连接回调
            onMqttClosed = { 
                log("MqttClient closed") 
            }
        )
        newClient.start(context, config, appDebug)
        return newClient
    }

    /**
     * 处理接收到的 MQTT 消息
     * @param topic 消息主题
     * @param message 消息内容
     */
    fun _handleMessage(topic: String?, message: String?) {
        // CopyOnWriteArraySet iterates over a snapshot, so a callback may call offMessage during
        // dispatch.
        messageCallbacks.forEach { it.invoke(topic, message) }
    }

    /**
     * 处理网络离线事件
     */
    fun _handleOfflineEvent() {
        // _online starts as null, so the first event of either kind takes effect, while repeats of
        // the current state are ignored.
        if (_online != false) {
            _online = false
            log("网络已断开")
        }
    }

    /**
     * 处理网络在线事件
     */
    fun _handleOnlineEvent() {
        if (_online != true) {
            _online = true
            log("网络已连接")
            // Reconnect and resume callbacks run only on a transition to online, not on every
            // online event.
            client?.tryReconnect()
            resumeCallbacks.forEach { it.invoke() }
        }
    }

    /**
     * 发送心跳检测
     * 配置存在时异步发送心跳请求，并根据结果重连或处理令牌过期
     */
    fun _ping(): Job {
        // Runs on the IO dispatcher under a SupervisorJob, so one failed ping does not cancel
        // other jobs in mqttScope.
        return mqttScope.launch {
            if (config == null) {
                return@launch
            }
            // A null response is ignored. Code "00000" with data false triggers a full reconnect
            // using fresh config, and "RBAC000" hands off to afterTokenExpire.
            keepAlive()?.let { resp ->
                if (resp.code == "00000") {
                    log("keepAlive success")
                    if (resp.data == false) {
                        _reconnectMQTT()
                    }
                } else if (resp.code == "RBAC000") {
                    afterTokenExpire()
                } else {
                    error("keepAlive error " + resp.message)
                }
            }
        }
    }

    /**
     * 重新连接 MQTT
     * 获取新配置并尝试重连
     */
    suspend fun _reconnectMQTT(function: ((Boolean) -> Unit)? = null) {
        // A null response returns without invoking `function`, so callers get no result in that
        // case.
        log("_reconnectMQTT")
        asyncGetConfig()?.let { resp ->
            val config = resp.data
            if (resp.code == "00000" && config != null) {
                this.config = config
                // An existing client is restarted with the new config; otherwise a fresh one is
                // built and stored.
                client?.let { it.start(context, config, appDebug) } ?: run {
                    client = _initMQTT()
                }
                function?.invoke(true)
            } else {
                error("获取配置失败:" + resp.message)
                function?.invoke(false)
            }
        }
    }

    /**
     * 启动心跳定时器
     * 定期发送心跳消息以维持连接，未连接时延迟重连
     */
    fun _startPingTask() {
        // Cancels any previous timer so that repeated connects never leave two timers running.
        _stopPingTask()
        val task = object : TimerTask() {
            override fun run() {
                if (config != null) {
                    if (mqttConnectState) {
                        _ping()
                    } else {
                        // The Deferred is not awaited; the delay and reconnect run in the
                        // background while the tick returns.
                        mqttScope.async {
                            delay(mqttRetryCount * 5000L)
                            client?.tryReconnect()
                        }
                        mqttRetryCount++
                    }
                } else {
                    // Cancelling from inside run stops later ticks once config has been cleared.
                    _stopPingTask()
                }
            }
        }
        pingTimer = Timer("ping")
        // The first tick runs at once, then every 7 × 60 × 1000 − 1000 = 419000 ms.
        pingTimer?.schedule(task, 0, 7 * 60 * 1000L - 1000L)
    }

    /**
     * 停止心跳定时器
     * 停止心跳消息的发送
     */
    fun _stopPingTask() {
        // A cancelled Timer cannot be reused, which is why _startPingTask always creates a new
        // one.
        pingTimer?.cancel()
        pingTimer = null
    }

    /**
     * 断开 MQTT 连接
     * 停止客户端并清理资源
     */
    fun disconnectMQTT() {
        // Clearing config also makes later ping ticks stop the timer and makes _ping return early.
        client?.stop()
        log("MQTT disconnected")
        client = null
        config = null
    }

    /**
     * 触发准备就绪事件处理程序
     * 执行所有已注册的数据更新回调
     */
    fun emitReady() {
        // Runs on every connect, reconnects included.
        updateDataCallbacks.forEach { it.invoke() }
    }

    /**
     * 注册消息接收回调
     * @param callback 消息处理函数
     */
    fun onMessage(callback: ((String?, String?) -> Unit)? = null) {
        // A null callback is ignored, and adding the same lambda instance again stores it once.
        callback?.let {
            messageCallbacks.add(it)
        }
    }

    /**
     * 注销消息接收回调
     * @param callback 消息处理函数
     */
    fun offMessage(callback: ((String?, String?) -> Unit)? = null) {
        // Removal needs the same lambda instance that was registered.
        callback?.let {
            messageCallbacks.remove(it)
        }
    }

    /**
     * Registered callbacks run on each offline-to-online transition.
     */
    fun onResume(callback: (() -> Unit)? = null) {
        callback?.let {
            resumeCallbacks.add(it)
        }
    }
}
