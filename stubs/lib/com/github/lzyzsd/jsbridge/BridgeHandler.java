package com.github.lzyzsd.jsbridge;

/** Part of the JsBridge replacement (stubs/): a native handler the page calls by name. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
