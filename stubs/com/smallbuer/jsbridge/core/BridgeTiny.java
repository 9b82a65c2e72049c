// Stand-in for smallbuer JsBridge (com.smallbuer.jsbridge.core.BridgeTiny), which Maven Central does not serve.
// Prompt protocol: the injected script defines window.WebViewJavascriptBridge; the page's
// callHandler(name, data, cb) sends prompt('{"handlerName","data","callbackId"}'), which the app's
// WebChromeClient.onJsPrompt hands to onJsPrompt here. The handler registered under that name answers
// through evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(...)").
package com.smallbuer.jsbridge.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeTiny {
    private static final String TAG = "BridgeTiny";

    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0;"
            + "function send(msg){prompt(JSON.stringify(msg));}"
            + "function callHandler(name,data,cb){"
            + "if(typeof data==='function'){cb=data;data=null;}"
            + "var msg={handlerName:name,data:data};"
            + "if(cb){var id='cb_'+(++uid)+'_'+new Date().getTime();callbacks[id]=cb;msg.callbackId=id;}"
            + "send(msg);}"
            + "function registerHandler(name,fn){handlers[name]=fn;}"
            + "function _handleMessageFromNative(json){"
            + "var msg=typeof json==='string'?JSON.parse(json):json;"
            + "if(msg.responseId){var f=callbacks[msg.responseId];"
            + "if(f){delete callbacks[msg.responseId];f(msg.responseData);}return;}"
            + "var h=handlers[msg.handlerName];"
            + "var respond=function(r){if(msg.callbackId){send({responseId:msg.callbackId,responseData:r});}};"
            + "if(h){h(msg.data,respond);}}"
            + "window.WebViewJavascriptBridge={callHandler:callHandler,registerHandler:registerHandler,"
            + "_handleMessageFromNative:_handleMessageFromNative};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');"
            + "ev.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ev);"
            + "})();";

    private static final String DISPATCH = "WebViewJavascriptBridge._handleMessageFromNative(";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, OnBridgeCallback> responseCallbacks = new HashMap<>();
    private List<JSONObject> startupMessages = new ArrayList<>();
    private IWebView webView;
    private long uniqueId = 0;

    public BridgeTiny(IWebView webView) {
        this.webView = webView;
    }

    /** Injects the bridge script; call when the page has finished loading. */
    public void webViewLoadJs(IWebView view) {
        if (view == null) {
            return;
        }
        webView = view;
        runOnMain(() -> view.evaluateJavascript(BRIDGE_JS, null));
        List<JSONObject> pending;
        synchronized (this) {
            pending = startupMessages;
            startupMessages = null;
        }
        if (pending != null) {
            for (JSONObject message : pending) {
                dispatch(view, message);
            }
        }
    }

    /** Handles a prompt() message from the page. Returns false when it is not a bridge message. */
    public boolean onJsPrompt(IWebView view, String message) {
        if (view == null || message == null) {
            return false;
        }
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            BridgeLog.d(TAG, "not a bridge message: " + message);
            return false;
        }
        String responseId = json.optString("responseId", null);
        if (responseId != null) {
            OnBridgeCallback callback;
            synchronized (this) {
                callback = responseCallbacks.remove(responseId);
            }
            if (callback != null) {
                callback.onCallBack(dataString(json.opt("responseData")));
            }
            return true;
        }
        String handlerName = json.optString("handlerName", null);
        if (handlerName == null) {
            return false;
        }
        final String callbackId = json.optString("callbackId", null);
        Map<String, BridgeHandler> handlers = view.getLocalMessageHandlers();
        BridgeHandler handler = handlers == null ? null : handlers.get(handlerName);
        if (handler == null) {
            BridgeLog.d(TAG, "no handler registered for " + handlerName);
            return true;
        }
        Context context = view instanceof View ? ((View) view).getContext() : null;
        handler.handler(context, dataString(json.opt("data")), data -> {
            if (callbackId == null) {
                return;
            }
            try {
                JSONObject response = new JSONObject();
                response.put("responseId", callbackId);
                response.put("responseData", data == null ? JSONObject.NULL : data);
                dispatch(view, response);
            } catch (JSONException e) {
                BridgeLog.d(TAG, "response for " + handlerName + " failed: " + e);
            }
        });
        return true;
    }

    /** Calls a handler the page registered with WebViewJavascriptBridge.registerHandler. */
    public void callHandler(String handlerName, Object data, OnBridgeCallback responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            if (data != null) {
                message.put("data", JSONObject.wrap(data));
            }
            if (responseCallback != null) {
                String callbackId;
                synchronized (this) {
                    callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                    responseCallbacks.put(callbackId, responseCallback);
                }
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            BridgeLog.d(TAG, "callHandler " + handlerName + " failed: " + e);
            return;
        }
        synchronized (this) {
            if (startupMessages != null) {
                startupMessages.add(message);
                return;
            }
        }
        dispatch(webView, message);
    }

    public void freeMemory() {
        synchronized (this) {
            responseCallbacks.clear();
            if (startupMessages != null) {
                startupMessages.clear();
            }
        }
    }

    private void dispatch(IWebView view, JSONObject message) {
        if (view == null) {
            return;
        }
        String json = message.toString().replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        String script = DISPATCH + JSONObject.quote(json) + ");";
        runOnMain(() -> view.evaluateJavascript(script, null));
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static String dataString(Object data) {
        if (data == null || data == JSONObject.NULL) {
            return null;
        }
        return data.toString();
    }
}
