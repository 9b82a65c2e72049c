// Stand-in for the Baidu TTS SDK (com.baidu.tts.client.SpeechSynthesizer), which Maven Central does not
// serve. Without the Baidu engine and its service nothing is spoken: each speak() is reported to the
// listener, on the main thread, as synthesis start/finish followed by speech start/finish.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static final String TAG = "SpeechSynthesizer";

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";

    /** Returned by calls made before initTts or after release. */
    public static final int ERROR_NOT_INITIALIZED = -1;

    private static SpeechSynthesizer instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private String secretKey;
    private boolean initialized;
    private int nextUtteranceId;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    /**
     * Values are stored but never read, so speaker, volume, speed and pitch have no effect in this
     * stub, unlike the SDK, which applies them to synthesis.
     */
    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * Always returns 0 here, and the mode, app id and keys are not checked, whereas the SDK
     * authenticates them and returns an error code when that fails.
     */
    public int initTts(TtsMode mode) {
        initialized = true;
        log("initTts " + mode);
        return 0;
    }

    public int speak(String text) {
        return speak(text, null);
    }

    public int speak(String text, String utteranceId) {
        if (!initialized) {
            return ERROR_NOT_INITIALIZED;
        }
        final String id = utteranceId != null ? utteranceId : String.valueOf(nextUtteranceId++);
        final SpeechSynthesizerListener target = listener;
        log("speak " + id + ": " + text);
        if (target != null) {
            mainHandler.post(() -> {
                target.onSynthesizeStart(id);
                target.onSynthesizeFinish(id);
                target.onSpeechStart(id);
                target.onSpeechFinish(id);
            });
        }
        return 0;
    }

    public int stop() {
        mainHandler.removeCallbacksAndMessages(null);
        return initialized ? 0 : ERROR_NOT_INITIALIZED;
    }

    public int release() {
        mainHandler.removeCallbacksAndMessages(null);
        initialized = false;
        listener = null;
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
        return 0;
    }

    private void log(String message) {
        if (LoggerProxy.isPrintable()) {
            Log.d(TAG, message);
        }
    }
}
