// Stand-in for the Baidu TTS SDK (com.baidu.tts.client.TtsMode), which Maven Central does not serve.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE,
    OFFLINE,
    MIX
}
