/*
 * Requests the app config URL with no parameters as request type 1 and receives the reply as its
 * own callback. The executor is created on first use and then reused.
 */
package com.solvolio.app.zwtlp.tool.http;

import android.content.Context;

import com.solvolio.app.zwtlp.core.AppConfig;

import java.util.HashMap;

public class ApiRequester implements HttpCallback {
    private RequestExecutor executor = null;

    public RequestExecutor getExecutor() {
        if (executor == null) {
            executor = new RequestExecutor();
        }
        return executor;
    }

    public void fetchConfig(Context context) {
        HashMap<String, String> params = new HashMap<>();
        HttpRequest request = new HttpRequest(AppConfig.apiConfig.appConfigUrl, params, 1, context, this);
        getExecutor().send(request);
    }

    @Override
    public void onResponse(String result, HttpRequest request) {
        // Results whose code is not 200, including the synthetic ones from RequestExecutor, are
        // dropped here.
        int code = ResponseParser.getResultCode(result);
        if (code == 200) {
            switch (request.getType()) {
                case 1:
                    break;
            }

        }
    }
}
