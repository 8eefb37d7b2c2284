package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement (stubs/) for JsBridge's BridgeWebView, which no registry serves. Messages pass as
 * JSON between the page and the handlers registered here: the page calls
 * WebViewJavascriptBridge.callHandler(name, data, callback), which reaches the native handler of
 * that name through a JavaScript interface, and the handler's answer goes back to the page's
 * callback; callHandler here calls a handler the page registered with registerHandler.
 */
public class BridgeWebView extends WebView {
    static final String NATIVE = "WebViewJavascriptBridgeNative";
    static final String PAGE_SIDE = "(function(){if(window.WebViewJavascriptBridge)return;var h={},c={},n=0;"
            + "window.WebViewJavascriptBridge={registerHandler:function(name,f){h[name]=f},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:data};if(cb){m.callbackId='cb_'+(++n);c[m.callbackId]=cb}"
            + NATIVE + ".send(JSON.stringify(m))},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var f=c[m.responseId];delete c[m.responseId];if(f)f(m.responseData);return}"
            + "var r=function(d){if(m.callbackId)" + NATIVE + ".send(JSON.stringify({responseId:m.callbackId,responseData:d}))};"
            + "if(h[m.handlerName])h[m.handlerName](m.data,r);else r('')}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'))})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(final String message) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        handleMessageFromPage(message);
                    }
                });
            }
        }, NATIVE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The message is sent at once. A call made before onPageFinished has injected the page
        // side finds no WebViewJavascriptBridge and is lost, whereas JsBridge keeps such startup
        // messages until the page has loaded.
        sendToPage(message);
    }

    void injectBridge() {
        evaluateJavascript(PAGE_SIDE, null);
    }

    /**
     * One message from the page: either the answer to a callHandler from here, or a call of a
     * registered handler, whose answer is sent back under the page's callbackId.
     */
    public void handleMessageFromPage(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        String responseId = message.optString("responseId");
        if (!responseId.isEmpty()) {
            CallBackFunction callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(message.optString("responseData"));
            }
            return;
        }
        final String callbackId = message.optString("callbackId");
        CallBackFunction answer = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId.isEmpty()) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                sendToPage(response);
            }
        };
        BridgeHandler handler = handlers.get(message.optString("handlerName"));
        if (handler != null) {
            handler.handler(message.optString("data"), answer);
        } else {
            answer.onCallBack("");
        }
    }

    private void sendToPage(JSONObject message) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }
}
