package com.http.client.callback;

/** Part of the HttpManager replacement (stubs/): the body as text. */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body().string();
    }
}
