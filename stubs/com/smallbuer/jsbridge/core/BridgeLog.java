// Stand-in for smallbuer JsBridge (com.smallbuer.jsbridge.core.BridgeLog), which Maven Central does not serve.
package com.smallbuer.jsbridge.core;

import android.util.Log;

public final class BridgeLog {
    private BridgeLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
