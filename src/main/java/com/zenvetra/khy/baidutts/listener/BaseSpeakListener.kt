/*
 * Gives every SpeechSynthesizerListener callback an empty body, so a listener class overrides only
 * the events it needs and the rest are ignored.
 */
package com.zenvetra.khy.baidutts.listener

import com.baidu.tts.client.SpeechError
import com.baidu.tts.client.SpeechSynthesizerListener

/**
 * SpeechSynthesizerListener 的空实现，子类按需覆盖
 */
open class BaseSpeakListener : SpeechSynthesizerListener {

    override fun onSynthesizeStart(utteranceId: String?) {
    }

    override fun onSynthesizeDataArrived(utteranceId: String?, audioData: ByteArray?, progress: Int) {
    }

    override fun onSynthesizeFinish(utteranceId: String?) {
    }

    override fun onSpeechStart(utteranceId: String?) {
    }

    override fun onSpeechProgressChanged(utteranceId: String?, progress: Int) {
    }

    override fun onSpeechFinish(utteranceId: String?) {
    }

    /**
     * Errors are dropped silently unless a subclass overrides this.
     */
    override fun onError(utteranceId: String?, speechError: SpeechError?) {
    }
}
