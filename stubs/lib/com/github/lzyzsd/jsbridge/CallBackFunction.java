package com.github.lzyzsd.jsbridge;

/** Part of the JsBridge replacement (stubs/): answers one bridge message. */
public interface CallBackFunction {
    void onCallBack(String data);
}
