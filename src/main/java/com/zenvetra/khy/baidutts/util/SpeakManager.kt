/*
 * Speaks text through a speech-synthesis engine that is created on first use and shared through a
 * single instance. speak either passes text straight to the existing TtsSynthesizer or, when there
 * is none, queues the text in speakList and builds a synthesizer from the given credentials and
 * fixed voice parameters. The manager serves as both the synthesis listener and the init listener.
 * onSuccess flushes the queue, onFail and onRelease drop the synthesizer so the next speak builds
 * a new one, and the synthesis callbacks only log.
 */
package com.zenvetra.khy.baidutts.util

import android.content.Context
import android.util.Log
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy
import com.baidu.tts.client.SpeechError
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.SpeechSynthesizerListener
import com.baidu.tts.client.TtsMode
import com.zenvetra.khy.baidutts.control.SynthesizerInitConfig
import com.zenvetra.khy.baidutts.control.TtsSynthesizer
import com.zenvetra.khy.baidutts.listener.BaseSpeakListener
import com.zenvetra.khy.baidutts.listener.SyntherizerInitListener

class SpeakManager : BaseSpeakListener(), SyntherizerInitListener {

    companion object {
        /**
         * Created on first access under a lock, so callers that arrive at the same time get the
         * same object.
         */
        val instance: SpeakManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SpeakManager() }
    }

    private val TAG = "baidu_tts"
    /**
     * Null until initialTts runs, and null again after onFail or onRelease; speak uses this to
     * choose between queueing and speaking directly.
     */
    var synthesizer: TtsSynthesizer? = null
    /**
     * Read only when a config is built, so a change affects the next synthesizer created, not the
     * current one.
     */
    var ttsMode: TtsMode = TtsMode.ONLINE
    /**
     * Holds text that arrived while no synthesizer existed; only loopSpeak empties it.
     */
    private val speakList = mutableListOf<String>()

    /**
     * 获得合成器初始化相关的参数信息（如app id、app
     * key、secret key，合成引擎的参数等信息）。
     */
    private fun getInitConfig(ttsAppId: String, ttsAppKey: String, ttsSecretKey: String, listener: SpeechSynthesizerListener): SynthesizerInitConfig {
        val params = getParams()
        val config = SynthesizerInitConfig(ttsAppId, ttsAppKey, ttsSecretKey, ttsMode, params, listener)
        return config
    }

    /**
     * 合成的参数。
     */
    private fun getParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params[SpeechSynthesizer.PARAM_SPEAKER] = (0).toString() // 设置在线发声音人
        params[SpeechSynthesizer.PARAM_VOLUME] = (15).toString() // 设置合成的音量
        params[SpeechSynthesizer.PARAM_SPEED] = (8).toString() // 设置合成的语速
        params[SpeechSynthesizer.PARAM_PITCH] = (7).toString() // 设置合成的语调
        return params
    }

    private fun initialTts(context: Context, printable: Boolean, ttsAppId: String, ttsAppKey: String, ttsSecretKey: String) {
        LoggerProxy.printable(printable)
        // Passing this makes the manager receive the per-utterance synthesis callbacks.
        val config = getInitConfig(ttsAppId, ttsAppKey, ttsSecretKey, this)
        // The field is set as soon as the constructor returns, so speak calls made while init is
        // still pending go straight to this synthesizer instead of the queue.
        synthesizer = TtsSynthesizer(context, config, null, this)
    }

    override fun onSuccess() {
        loopSpeak()
    }

    override fun onFail() {
        // Queued text is kept, so it is spoken once a later speak call triggers a successful init.
        synthesizer = null
    }

    override fun onRelease() {
        synthesizer = null
    }

    private fun loopSpeak(){
        if(speakList.isNotEmpty()){
            speakList.forEach {
                synthesizer?.speak(it)
            }
            // The list is cleared after the loop, not during it, because removing items while
            // forEach iterates would throw ConcurrentModificationException.
            speakList.clear()
        }
    }

    override fun onSynthesizeStart(utteranceId: String?) {
        super.onSynthesizeStart(utteranceId)
        Log.d(TAG, "SpeakManager::onSynthesizeStart:utteranceId=$utteranceId")
    }

    override fun onSpeechStart(utteranceId: String?) {
        super.onSpeechStart(utteranceId)
        Log.d(TAG, "SpeakManager::onSpeechStart:utteranceId=$utteranceId")

    }

    override fun onSpeechFinish(utteranceId: String?) {
        super.onSpeechFinish(utteranceId)
        Log.d(TAG, "SpeakManager::onSpeechFinish:utteranceId=$utteranceId")
    }

    override fun onSynthesizeFinish(utteranceId: String?) {
        super.onSynthesizeFinish(utteranceId)
        Log.d(TAG, "SpeakManager::onSynthesizeFinish:utteranceId=$utteranceId")
    }

    override fun onError(utteranceId: String?, speechError: SpeechError?) {
        super.onError(utteranceId, speechError)
        Log.d(TAG, "SpeakManager::onError:utteranceId=$utteranceId,speechError=[code = ${speechError?.code},dec = ${speechError?.description}]")
    }

    fun speak(context: Context, printable: Boolean, ttsAppId: String, ttsAppKey: String, ttsSecretKey: String, text: String) {
        Log.d(TAG, "SpeakManager::speak,text=$text")
        // Empty or whitespace-only text returns here, before any init, so it never starts an
        // engine.
        if (text.isNullOrBlank()) return
        if (synthesizer == null) {
            speakList.add(text)
            initialTts(context, printable, ttsAppId, ttsAppKey, ttsSecretKey)
        } else {
            synthesizer?.speak(text)
        }
    }
}
