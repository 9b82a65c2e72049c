package com.zenvetra.driver.common.utils

import android.os.Bundle
import android.util.Log
import com.elvishew.xlog.XLog

/**
 *  日志打印输出
 */
object LogUtils {

    const val DEFAULT_TAG = "whly"

    /**
     * Log.ASSERT lies above every other android.util.Log level, keeping it apart from them.
     */
    private const val LEVEL_A = Log.ASSERT
    private const val LEVEL_E = Log.ERROR
    private const val LEVEL_W = Log.WARN
    private const val LEVEL_I = Log.INFO
    private const val LEVEL_D = Log.DEBUG
    private const val LEVEL_V = Log.VERBOSE

    /**
     * 打印
     *
     * @param level 日志等级
     * @param obj   需要输出的内容
     */
    private fun log(level: Int, obj: Any?) {
        log(DEFAULT_TAG, level, obj)
    }

    private fun log(tag: String, level: Int, obj: Any?) {
        log(tag, level, null, obj)
    }

    /**
     * 打印
     *
     * @param level 日志等级
     * @param msg   需要输出的消息
     * @param obj   需要输出的内容
     */
    private fun log(tag: String, level: Int, msg: String?, obj: Any?) {
        // A failing log call is caught and handed to LogcatUtils, so logging never throws out to
        // callers.
        try {
            XLog.tag(tag).log(level, msg, obj)
        } catch (e: Exception) {
            LogcatUtils.e(e.message)
        }
    }

    /**
     * 只发生在系统错误，致命问题，不应该发生的地方
     *
     */
    fun a(obj: Any?) {
        log(LEVEL_A, obj)
    }

    fun a(tag: String, obj: Any?) {
        log(tag, LEVEL_A, obj)
    }

    /**
     * 打印出 debug 信息
     *
     */
    fun d(obj: Any?) {
        log(LEVEL_D, obj)
    }

    fun d(msg: String?) {
        log(LEVEL_D, msg)
    }

    fun d(tag: String, obj: Any?) {
        log(tag, LEVEL_D, obj)
    }

    /**
     * 打印出 error 信息
     *
     * @param obj 需要打印的内容
     */
    fun e(obj: Any?) {
        log(LEVEL_E, obj)
    }

    fun e(tag: String, obj: Any?) {
        log(tag, LEVEL_E, obj)
    }

    /**
     * 打印出 json 的 debug 信息
     *
     */
    fun g(obj: Any?) {
        // Serialized with Gson, then logged at debug level under DEFAULT_TAG.
        d(DEFAULT_TAG, GsonUtils.gsonString(obj))
    }

    fun g(tag: String, obj: Any?) {
        d(tag, GsonUtils.gsonString(obj))
    }

    /**
     * 普通输出
     *
     */
    fun i(obj: Any?) {
        // A null obj is passed on as is, like the tagged overload.
        log(LEVEL_I, obj)
    }

    fun i(tag: String, obj: Any?) {
        log(tag, LEVEL_I, obj)
    }

    fun v(obj: Any?) {
        log(LEVEL_V, obj)
    }

    fun v(tag: String, obj: Any?) {
        log(tag, LEVEL_V, obj)
    }

    /**
     * 警告性输出
     *
     */
    fun w(obj: Any?) {
        // A null obj is passed on as is, like the tagged overload.
        log(LEVEL_W, obj)
    }

    fun w(tag: String, obj: Any?) {
        log(tag, LEVEL_W, obj)
    }

    /**
     * 将传入的 Bundle 里面的所有数据都打印到日志中
     *
     * @param bundle bundle
     */
    fun printBundle(bundle: Bundle?) {

        if (bundle == null) {
            return
        }

        val sb = StringBuilder()
        for (key in bundle.keySet()) {
            // Each entry goes on its own line as "key:value"; a null value prints as "null".
            sb.append(String.format("\n%s:%s", key, bundle[key]))
        }

        // A null bundle returns earlier with nothing logged.
        d("bundle", sb.toString())
    }

}
