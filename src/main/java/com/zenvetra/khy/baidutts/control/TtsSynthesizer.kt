/*
 * Drives a SpeechSynthesizer through a fixed setup order of context, listener, app id, key pair,
 * extra params, then initTts. It keeps in initialized whether setup got through. speak checks that
 * flag and release clears it.
 */
package com.zenvetra.khy.baidutts.control

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.baidu.tts.client.SpeechSynthesizer
import com.zenvetra.khy.baidutts.listener.SyntherizerInitListener

/**
 * 百度语音合成器的封装：构造时按 [config] 初始化引擎，初始化结果随后经 [mainHandler]（为空时用主线程）
 * 回调 [initListener]，此时构造已返回，调用方已持有本对象
 */
class TtsSynthesizer(
    context: Context,
    config: SynthesizerInitConfig,
    mainHandler: Handler?,
    private val initListener: SyntherizerInitListener?
) {
    private val TAG = "baidu_tts"
    private val speechSynthesizer: SpeechSynthesizer = SpeechSynthesizer.getInstance()
    private var initialized = false

    init {
        initialized = init(context.applicationContext, config)
        (mainHandler ?: Handler(Looper.getMainLooper())).post {
            if (initialized) initListener?.onSuccess() else initListener?.onFail()
        }
    }

    private fun init(context: Context, config: SynthesizerInitConfig): Boolean {
        speechSynthesizer.setContext(context)
        speechSynthesizer.setSpeechSynthesizerListener(config.listener)
        // A non-zero setAppId code is only logged; setup goes on, and only setApiKey and initTts
        // decide the result.
        var result = speechSynthesizer.setAppId(config.appId)
        checkResult(result, "setAppId")
        result = speechSynthesizer.setApiKey(config.appKey, config.secretKey)
        if (!checkResult(result, "setApiKey")) return false
        for ((key, value) in config.params) {
            speechSynthesizer.setParam(key, value)
        }
        result = speechSynthesizer.initTts(config.ttsMode)
        return checkResult(result, "initTts")
    }

    fun speak(text: String): Int {
        // -1 means setup failed or release has run; otherwise the engine's own code is passed
        // back, where checkResult counts 0 as success.
        if (!initialized) return -1
        Log.d(TAG, "TtsSynthesizer::speak,text=$text")
        val result = speechSynthesizer.speak(text)
        checkResult(result, "speak")
        return result
    }

    fun stop(): Int {
        return speechSynthesizer.stop()
    }

    fun release() {
        speechSynthesizer.stop()
        speechSynthesizer.release()
        // initialized is set true only during construction, so after release this object never
        // speaks again; a new instance is needed.
        initialized = false
        initListener?.onRelease()
    }

    private fun checkResult(result: Int, method: String): Boolean {
        // Any non-zero code is logged with the step name and reported as a failure.
        if (result != 0) {
            Log.e(TAG, "error code :$result method:$method")
            return false
        }
        return true
    }
}
