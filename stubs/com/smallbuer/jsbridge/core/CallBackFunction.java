// Stand-in for smallbuer JsBridge (com.smallbuer.jsbridge.core.CallBackFunction), which Maven Central does not serve.
package com.smallbuer.jsbridge.core;

/** Sends a handler's answer back to the JavaScript caller. */
public interface CallBackFunction {
    void onCallBack(String data);
}
