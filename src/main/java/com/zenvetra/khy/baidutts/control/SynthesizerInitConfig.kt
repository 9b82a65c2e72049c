package com.zenvetra.khy.baidutts.control

import com.baidu.tts.client.SpeechSynthesizerListener
import com.baidu.tts.client.TtsMode

/**
 * 合成引擎初始化参数：app id、app key、secret key、合成模式、合成参数和合成回调
 */
class SynthesizerInitConfig(
    val appId: String,
    val appKey: String,
    val secretKey: String,
    val ttsMode: TtsMode,
    val params: Map<String, String>,
    val listener: SpeechSynthesizerListener
)
