// Stand-in for smallbuer JsBridge (com.smallbuer.jsbridge.core.BridgeHandler), which Maven Central does not serve.
package com.smallbuer.jsbridge.core;

import android.content.Context;

/** Native handler that the page's JavaScript calls by name. */
public interface BridgeHandler {
    void handler(Context context, String data, CallBackFunction function);
}
