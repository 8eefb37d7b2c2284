package com.solvolio.app.zwtlp.tool.push;

import android.content.Context;

import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.RequestExecutor;

import java.util.HashMap;

/**
 * PushService's poll: tells the server that the logged-in user is online. The reply is only
 * logged.
 */
public class PushRequest {
    public void send(Context context) {
        // Builds a new executor and request on every call. This class puts no parameters in the
        // map.
        new RequestExecutor().send(new HttpRequest(AppConfig.apiConfig.longTempleOnlineUrl, new HashMap<String, String>(), 0, context, null));
    }
}
