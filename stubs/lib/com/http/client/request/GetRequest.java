package com.http.client.request;

import com.http.client.request.base.Request;

/** Part of the HttpManager replacement (stubs/): a GET, as used for downloads. */
public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder build() {
        return new okhttp3.Request.Builder().url(url).get();
    }
}
