package com.http.client;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.http.client.cache.CacheMode;
import com.http.client.model.RequestParams;
import com.http.client.request.GetRequest;
import com.http.client.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Replacement, in stubs/, for the HTTP client library that the app calls as HttpManager (OkGo 3
 * under another name), which no registry serves. Only the members the app calls: common params
 * sent with every request, form or multipart POST, GET download to a file, cancel by tag, and
 * callbacks on the main thread. The HTTP itself is done by OkHttp.
 */
public class HttpManager {
    private static final HttpManager instance = new HttpManager();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RequestParams commonParams = new RequestParams();
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    public static HttpManager getInstance() {
        return instance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /**
     * Ignores app, while OkGo's init keeps the Application.
     */
    public HttpManager init(Application app) {
        return this;
    }

    public HttpManager setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /** Later params replace earlier ones under the same key. */
    public HttpManager addCommonParams(RequestParams params) {
        commonParams.putAll(params);
        return this;
    }

    public RequestParams getCommonParams() {
        return commonParams;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /** Cancels every queued or running request with this tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
