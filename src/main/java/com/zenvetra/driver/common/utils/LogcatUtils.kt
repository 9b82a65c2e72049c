package com.zenvetra.driver.common.utils

import android.os.Bundle
import android.text.TextUtils
import android.util.Log

object LogcatUtils {

    private const val DEFAULT_TAG = "wlhy_driver"

    private const val LEVEL_E = Log.ERROR
    private const val LEVEL_W = Log.WARN
    private const val LEVEL_I = Log.INFO
    private const val LEVEL_D = Log.DEBUG
    private const val LEVEL_V = Log.VERBOSE

    /**
     * 打印
     *
     * @param level 日志等级
     * @param msg   需要输出的内容
     */
    fun log(level: Int, msg: String?) {
        // The single-argument overloads all log under the tag "wlhy_driver".
        log(level, "wlhy_driver", msg)
    }

    /**
     * 打印
     *
     * @param level 日志等级
     * @param tag   log tag
     * @param msg   需要输出的内容
     */
    fun log(level: Int, tag: String?, msg: String?) {
        // A null or empty tag skips the AppUtils.isDebug() call.
        if (!TextUtils.isEmpty(tag)) {
            AppUtils.isDebug()
        }
    }

    /**
     * 打印出 debug 信息
     *
     * @param msg 需要打印的信息
     */
    fun d(msg: String?) {
        log(LEVEL_D, msg)
    }

    fun d(tag: String?, msg: String?) {
        log(LEVEL_D, tag, msg)
    }

    /**
     * 打印出 error 信息
     *
     * @param msg 需要打印的消息
     */
    fun e(msg: String?) {
        log(LEVEL_E, msg)
    }

    fun e(tag: String?, msg: String?) {
        log(LEVEL_E, tag, msg)
    }

    /**
     * 打印出 json 的 debug 信息
     *
     */
    fun g(obj: Any?) {
        // Gson writes a null obj as the text "null".
        log(LEVEL_D, GsonUtils.gsonString(obj))
    }

    fun g(tag: String?, obj: Any?) {
        log(LEVEL_D, tag, GsonUtils.gsonString(obj))
    }

    /**
     * Debug output of [obj] as JSON under [tag]; same as [g].
     */
    fun logJson(tag: String?, obj: Any?) {
        g(tag, obj)
    }

    /**
     * 普通输出
     *
     */
    fun i(msg: String?) {
        log(LEVEL_I, msg)
    }

    fun i(tag: String?, msg: String?) {
        log(LEVEL_I, tag, msg)
    }

    fun v(msg: String?) {
        log(LEVEL_V, msg)
    }

    fun v(tag: String?, msg: String?) {
        log(LEVEL_V, tag, msg)
    }

    /**
     * 警告性输出
     *
     */
    fun w(msg: String?) {
        log(LEVEL_W, msg)
    }

    fun w(tag: String?, msg: String?) {
        log(LEVEL_W, tag, msg)
    }

    /**
     * 将传入的 Bundle 里面的所有数据都打印到日志中
     *
     * @param bundle bundle
     */
    fun printBundle(bundle: Bundle?) {
        // A null bundle still logs a marker line, unlike LogUtils.printBundle, which returns
        // silently.
        if (bundle != null) {
            val sb = StringBuilder()
            for (key in bundle.keySet()) {
                sb.append(String.format("\n%s:%s", key, bundle[key]))
            }
            d("bundle", sb.toString())
        } else {
            d("bundle", "the bundle is null")
        }
    }
}
