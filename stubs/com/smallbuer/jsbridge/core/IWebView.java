// Stand-in for smallbuer JsBridge (com.smallbuer.jsbridge.core.IWebView), which Maven Central does not serve.
package com.smallbuer.jsbridge.core;

import java.util.Map;

/** The web view side of the bridge, implemented by the app's WebView. */
public interface IWebView {
    void addHandlerLocal(String handlerName, BridgeHandler bridgeHandler);

    void callHandler(String handlerName, Object data, OnBridgeCallback responseCallback);

    /** resultCallback is the WebView's ValueCallback, or null. */
    void evaluateJavascript(String script, Object resultCallback);

    Map<String, BridgeHandler> getLocalMessageHandlers();
}
