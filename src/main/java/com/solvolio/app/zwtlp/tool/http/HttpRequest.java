/*
 * Carries one API call: bare URL, params, a type code callbacks switch on, the callback, and
 * whichever of fragment, activity or context it came from. The full URL with params as a query
 * string is computed once at construction, so later changes to the params map do not update it.
 * RequestExecutor reads the listener, fragment and activity to choose a tag and a screen for
 * dialogs.
 */
package com.solvolio.app.zwtlp.tool.http;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Set;

public class HttpRequest {
    private String url;
    private String fullUrl;
    private HashMap<String, String> params;
    private int type;
    private Context context;

    public Fragment getFragment() {
        return fragment;
    }

    private Fragment fragment;
    private Activity activity;

    public HttpCallback getListener() {
        return listener;
    }

    private HttpCallback listener;

    /**
     * Delegates with fragment.getActivity(), then keeps the fragment and replaces context with
     * fragment.getContext().
     */
    public HttpRequest(Fragment fragment, String url, HashMap<String, String> params, int type, HttpCallback listener) {
        this(fragment.getActivity(), url, params, type, listener);
        this.fragment = fragment;
        this.context = fragment.getContext();
    }

    public HttpRequest(Activity activity, String url, HashMap<String, String> params, int type, HttpCallback listener) {
        this.activity = activity;
        this.context = activity;
        this.url = url;
        this.fullUrl = appendParams(url, params);
        this.params = params;
        this.type = type;
        this.listener = listener;
    }

    /**
     * Leaves activity and fragment null, so RequestExecutor falls back to the top activity for
     * dialogs.
     */
    public HttpRequest(String url, HashMap<String, String> params, int type, Context context, HttpCallback listener) {
        this.context = context;
        this.url = url;
        this.fullUrl = appendParams(url, params);
        this.params = params;
        this.type = type;
        this.listener = listener;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getParam(String key) {
        return this.params.get(key);
    }

    /**
     * Skips marker keys and appends the rest as key=value, the first after "?" and the rest after
     * "&"; values are not encoded and HashMap order decides the order. Example: "api" with a=1,
     * b=2 gives "api?a=1&b=2" or "api?b=2&a=1". Null, empty or all-marker params return api
     * unchanged.
     */
    public String appendParams(String api, HashMap<String, String> params) {
        if (params != null && !params.isEmpty()) {
            Set<String> paramSet = params.keySet();
            StringBuffer buffer = null;
            for (String key : paramSet) {
                if (key.contains("temp321654987")) {
                    continue;
                }
                String value = params.get(key);
                if (buffer == null) {
                    buffer = new StringBuffer();
                    buffer.append("?");
                } else {
                    buffer.append("&");
                }
                buffer.append(key).append("=").append(value);
            }
            if (buffer != null)
                api += buffer.toString();
        }
        return api;
    }
}
