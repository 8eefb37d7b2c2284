package com.http.client.callback;

import com.http.client.model.Progress;
import com.http.client.model.Response;
import com.http.client.request.base.Request;

/**
 * Part of the HttpManager replacement (stubs/): onStart when sent, then onSuccess or onError and
 * onFinish on the main thread; convertResponse runs on the network thread.
 */
public abstract class Callback<T> {
    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onCacheSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public void downloadProgress(Progress progress) {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
