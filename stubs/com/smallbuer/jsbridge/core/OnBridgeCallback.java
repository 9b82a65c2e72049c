// Stand-in for smallbuer JsBridge (com.smallbuer.jsbridge.core.OnBridgeCallback), which Maven Central does not serve.
package com.smallbuer.jsbridge.core;

/** Receives the page's answer to a native callHandler. */
public interface OnBridgeCallback {
    void onCallBack(String data);
}
