/*
 * Receives a request's result string, real or synthetic, with its request.
 */
package com.solvolio.app.zwtlp.tool.http;

public interface HttpCallback {
    void onResponse(String result, HttpRequest request);
}
