/*
 * Sends HttpRequests as POSTs through the shared HTTP client and turns every outcome into a result
 * string for the request's listener. send checks the network, builds the body from session fields,
 * request params and files, then executes asynchronously; handleResponse logs the reply, strips
 * leading BOMs and dispatches on the result code read by ResponseParser. Failures become synthetic
 * results from buildResult: -10 for no network, -9 for an empty or failed response, -11 for a
 * rejected session. A static kick dialog is shared across instances so only one shows at a time.
 */
package com.solvolio.app.zwtlp.tool.http;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.http.client.HttpManager;
import com.http.client.callback.StringCallback;
import com.http.client.model.RequestParams;
import com.http.client.model.Response;
import com.http.client.request.PostRequest;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.App;
import com.solvolio.app.zwtlp.tool.util.ActivityUtils;
import com.solvolio.app.zwtlp.tool.util.Logger;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.activity.common.WelcomeActivity;
import com.solvolio.app.zwtlp.ui.activity.login.LoginAvtivity;
import com.solvolio.app.zwtlp.ui.dialog.LoginDialog;
import com.solvolio.app.zwtlp.ui.dialog.OnButtonClickListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RequestExecutor {
    /**
     * Shared by all executors; a new one is built only when none exists or the old one is not
     * showing, and the button handler clears it.
     */
    private static LoginDialog kickDialog;

    public void send(final HttpRequest request) {
        send(request, null);
    }

    public void send(final HttpRequest request, HashMap<String, File> fileHashMap) {
        send(request, fileHashMap, null, null);
    }

    public void send(final HttpRequest request, HashMap<String, File> fileHashMap, String fileKey, List<File> fileList) {
        // With no network the listener gets a -10 result with the no-network text and nothing is
        // sent; without a listener the call just returns.
        boolean connected = ActivityUtils.isNetworkAvailable(App.getInstance());
        if (!connected) {
            if (request.getListener() != null)
                request.getListener().onResponse(ResponseParser.buildResult(-10, ActivityUtils.getString(R.string.tip_no_net)), request);
            return;
        }

        RequestParams httpParams = new RequestParams();

        // Session fields go in first when either login flag is set, then the request's own params.
        if (StatPrefs.getInstance().getBoolean("isLogin", false) || StatPrefs.getInstance().getBoolean("isDeviceLogin", false)) {
            httpParams.put("uid", UserPrefs.getInstance().getUid());
            httpParams.put("sessionid", UserPrefs.getInstance().getSessionId());
        }

        // request.getParams() must not be null here, unlike appendParams; marker keys are skipped
        // as there, so they reach neither URL nor body.
        Set<String> paramSet = request.getParams().keySet();
        for (String key : paramSet) {
            if (key.contains("temp321654987")) {
                continue;
            }
            httpParams.put(key, request.getParams().get(key));
        }

        if (fileHashMap != null) {
            Set<String> fileSet = fileHashMap.keySet();
            File file;
            for (String key : fileSet) {
                file = fileHashMap.get(key);
                httpParams.put(key, file);
            }
        }

        // Posts to getUrl(), the bare URL, with params in the body; getFullUrl() is not used here.
        PostRequest<String> req = HttpManager.<String>post(request.getUrl()).params(httpParams);
        // The tag is the first non-null of listener, fragment and activity.
        if (request.getListener() != null) {
            req.tag(request.getListener());
        } else if (request.getFragment() != null) {
            req.tag(request.getFragment());
        } else if (request.getActivity() != null) {
            req.tag(request.getActivity());
        }

        // fileList is attached only with a non-empty fileKey and at least one file; fileHashMap
        // entries were already added one per key.
        if (!StringUtil.isEmpty(fileKey) && fileList != null && fileList.size() > 0) {
            req.addFileParams(fileKey, fileList);
        }

        req.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                handleResponse(response.body(), request);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Transport errors reach the listener as -9, the same code as an empty body.
                if (request.getListener() != null)
                    request.getListener().onResponse(ResponseParser.buildResult(-9, ""), request);
            }
        });
    }

    /**
     * Logs before checking for a listener, so replies are logged even when nobody receives them.
     */
    private void handleResponse(String result, HttpRequest request) {
        Logger.errorWithCaller("\u63a5\u53e3" + request.getUrl() + "\u8fd4\u56de\u7ed3\u679c\uff1a" + result);
        // Long replies are logged again in 4000-character pieces; 9000 characters give 0–4000,
        // 4000–8000 and 8000–9000.
        if (result.length() > 4000) {
            int start = 0, end = 0;
            while (start < result.length()) {
                end = start + 4000;
                if (end < result.length()) Logger.errorWithCaller(result.substring(start, end));
                else Logger.errorWithCaller(result.substring(start));
                start = end;
            }
        } else {
            Logger.errorWithCaller(result);
        }
        if (request.getListener() == null) {
            return;
        }
        if (StringUtil.isEmpty(result)) {
            request.getListener().onResponse(ResponseParser.buildResult(-9, ""), request);
            return;
        }
        // Loops so several leading BOMs are all removed before the code is read.
        while (result.startsWith("\uFEFF")) {
            Logger.errorWithCaller("\u63a5\u53e3" + request.getUrl() + "\u6709BOM\u5934\u8fd4\u56de\u7ed3\u679c\uff1a" + result);
            result = result.substring(1);
        }

        int code = ResponseParser.getResultCode(result);
        if (code == 200) {
            request.getListener().onResponse(result, request);
        } else {
            // Requests without an activity fall back to the top activity for dialogs and toasts;
            // it may be null, which skips them.
            Activity activity;
            if (request.getActivity() != null) {
                activity = request.getActivity();
            } else {
                activity = App.getInstance().getTopActivity();
            }

            // Both codes log out. If the user was not logged in before, the listener is never
            // called; otherwise the kick dialog is shown on a live activity and the listener gets
            // -11.
            if (code == 402 || code == 401) {
                boolean wasLogin = StatPrefs.getInstance().getBoolean("isLogin", false);
                App.getInstance().logout();
                if (!wasLogin) {
                    return;
                }
                if (activity != null && !activity.isFinishing()) {
                    if (kickDialog == null) {
                        showKickDialog(activity);
                    } else {
                        if (!kickDialog.isShowing()) {
                            showKickDialog(activity);
                        }
                    }
                }

                request.getListener().onResponse(ResponseParser.buildResult(-11, ""), request);
            } else if (code == 100) {
                if (activity != null && !activity.isFinishing())
                    Toast.makeText(activity, ResponseParser.getResultDesc(result), Toast.LENGTH_SHORT).show();
                // The result code is re-coded to 200 so the listener takes its success path.
                String fakeResult = result.replaceFirst("(\"result\"\\s*:\\s*\"?)100", "$1200");
                // For example {"result":100,"desc":"d"} becomes {"result":200,"desc":"d"}, and
                // {"result":"100"} becomes {"result":"200"}; the toast shows desc first.
                request.getListener().onResponse(fakeResult, request);
            } else if (code == 99) {
                // Code 99 ends the request with no callback at all.
                return;
            } else {
                // Other codes reach the listener unchanged, so it must check the code itself.
                request.getListener().onResponse(result, request);
            }
        }
    }

    /**
     * Button 1 sets App.exitPending and opens the login screen; any other button opens the welcome
     * screen. Both finish all activities, then dismiss and clear the shared dialog so a later
     * rejection can show it again.
     */
    public void showKickDialog(final Activity activity) {
        kickDialog = new LoginDialog(activity);
        kickDialog.setContent("\u60a8\u7684\u8d26\u53f7\u5df2\u5728\u522b\u5904\u767b\u5f55\uff0c\u4e3a\u4e86\u5b89\u5168\uff0c\u8bf7\u53ca\u65f6\u4fee\u6539\u60a8\u7684\u5bc6\u7801\uff01\u662f\u5426\u91cd\u65b0\u767b\u5f55\uff1f");
        kickDialog.showDialog();
        kickDialog.hideCancel();
        kickDialog.setClickListener(new OnButtonClickListener() {
            @Override
            public void onButtonClick(int id) {
                if (id == 1) {
                    App.exitPending = true;
                    Intent intent = new Intent(activity, LoginAvtivity.class);
                    activity.startActivity(intent);
                    // 退出所有activity
                    App.getInstance().finishAllActivities();
                } else {
                    Intent intent = new Intent(activity, WelcomeActivity.class);
                    activity.startActivity(intent);
                    // 退出所有activity
                    App.getInstance().finishAllActivities();
                }
                kickDialog.dismiss();
                kickDialog = null;
            }
        });
    }
}
