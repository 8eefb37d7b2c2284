package com.http.client.request.base;

import com.http.client.HttpManager;
import com.http.client.callback.Callback;
import com.http.client.model.RequestParams;
import com.http.client.model.Response;

import java.io.IOException;

import okhttp3.Call;

/**
 * Part of the HttpManager replacement (stubs/): runs the call on OkHttp's threads, converts the
 * body there, and hands the result to the callback on the main thread.
 */
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final RequestParams params = new RequestParams();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(RequestParams params) {
        this.params.putAll(params);
        return (R) this;
    }

    protected abstract okhttp3.Request.Builder build();

    public void execute(final Callback<T> callback) {
        callback.onStart(this);
        final HttpManager manager = HttpManager.getInstance();
        okhttp3.Request request;
        try {
            request = build().tag(tag).build();
        } catch (RuntimeException e) {
            deliver(callback, new Response<T>(null, e), false);
            return;
        }
        manager.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) deliver(callback, new Response<T>(null, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    T body = callback.convertResponse(response);
                    if (!call.isCanceled()) deliver(callback, new Response<>(body, null), true);
                } catch (Throwable e) {
                    if (!call.isCanceled()) deliver(callback, new Response<T>(null, e), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response, final boolean success) {
        HttpManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (success) callback.onSuccess(response);
                else callback.onError(response);
                callback.onFinish();
            }
        });
    }
}
