/*
 * Hosts a web page in a BridgeWebView and gives it native features through named bridge handlers
 * and one JavascriptInterface object. initViews reads the intent extras. initData configures the
 * web view, seeds login cookies, loads the url and registers the handlers. Handlers that answer
 * later (login, share, date picker) park their callback in jsCallback until an activity result or
 * dialog event arrives. Server calls for VIP price, VIP upgrade and app update go through
 * requestManager tagged 1, 0 and 2, and onResponse chains them: price dialog, then upgrade, then
 * the pay-way screen (request code 11), which reloads the page on success. Page payments go to
 * WeChat or Alipay, and Alipay results return to the UI thread through handler.
 */
package com.solvolio.app.zwtlp.ui.activity.common;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.http.client.HttpManager;
import com.http.client.callback.FileCallback;
import com.http.client.model.Progress;
import com.http.client.model.Response;
import com.http.client.request.base.Request;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.App;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.core.AppConfig.AppSettings;
import com.solvolio.app.zwtlp.entry.PayH5Entry;
import com.solvolio.app.zwtlp.entry.UpVipEntry;
import com.solvolio.app.zwtlp.entry.UpdateAppEntry;
import com.solvolio.app.zwtlp.entry.UserInfo;
import com.solvolio.app.zwtlp.entry.VipPriceEntry;
import com.solvolio.app.zwtlp.tool.common.ActionRouter;
import com.solvolio.app.zwtlp.tool.custom.PushState;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.tool.pay.PayResult;
import com.solvolio.app.zwtlp.tool.util.Logger;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.activity.login.LoginAvtivity;
import com.solvolio.app.zwtlp.ui.activity.pay.ChoosePayWayActivity;
import com.solvolio.app.zwtlp.ui.dialog.ConfirmDialog;
import com.solvolio.app.zwtlp.ui.dialog.DownloadDialog;
import com.solvolio.app.zwtlp.ui.dialog.OnButtonClickListener;
import com.solvolio.app.zwtlp.ui.dialog.ShareDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnButtonClickListener with an empty body; each dialog shown here gets its own
 * anonymous listener instead.
 */
public class NewWebViewActivity extends BaseActivity implements OnButtonClickListener {
    private BridgeWebView webView;
    private String url = "";
    private String title = "";
    private String rightTitle = "";
    private String rightUrl = "";
    /**
     * Set by the page through setRightButton. Both right-side click listeners read it: 1 calls the
     * page's rightbuttonclick handler, 2 starts an update check, and any other value makes the
     * click do nothing.
     */
    public int rightButtonMode;

    /**
     * These start from intent extras. openShare overwrites them, and every visited-history update
     * restores them from the intent, so page-set values last only until the next navigation.
     */
    public String shareTitle = "";
    public String shareContent = "";
    public String shareIcon = "";
    public String shareUrl = "";
    public String shareType = "";

    /**
     * Defaults to true when the extra is absent; false makes the back key finish the activity even
     * when the web view has history.
     */
    private boolean canGoBack = false;
    private boolean hasTitle = true;
    /**
     * Written by PageWebViewClient.onPageStarted and read by UserInfoBridge.getUserInfo, which the
     * WebView calls on its own background thread; volatile makes the newest url visible there.
     */
    private volatile String pageUrl;

    public ShareDialog shareDialog;
    /**
     * One slot shared by the login, share and date handlers, so a newer request replaces a pending
     * one and only the latest caller gets an answer.
     */
    public CallBackFunction jsCallback;

    private String apkUrl;
    private String apkFileName;
    /**
     * Non-null while a download dialog is up; downloadApk returns at once while it is set, and
     * onError clears it so the user can try again.
     */
    private DownloadDialog downloadDialog;

    private UpdateAppEntry updateEntry;

    private String vipPrice;
    private String vipTitle;
    /**
     * Price type taken from page action 1049: 0 selects the first price and title and upgrade type
     * "1"; any other value selects the continuation price and title and upgrade type "2".
     */
    private int vipType;

    private IWXAPI wxApi;

    @Override
    protected void initViews() {
        super.initViews();
        // Created before any page loads, because openPay sends its WeChat requests through this
        // instance.
        wxApi= WXAPIFactory.createWXAPI(this,"");
        // All extras are read before setContentView; initData depends on url being set here.
        canGoBack = getIntent().getBooleanExtra("canGoBack", true);
        hasTitle = getIntent().getBooleanExtra("hasTitle", true);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        rightTitle = getIntent().getStringExtra("rightTitle");
        rightUrl = getIntent().getStringExtra("rightUrl");

        shareTitle = getIntent().getStringExtra("share_title");
        shareContent = getIntent().getStringExtra("share_content");
        shareIcon = getIntent().getStringExtra("share_icon");
        shareUrl = getIntent().getStringExtra("share_url");
        shareType = getIntent().getStringExtra("sharetype");
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume: 0 reloads the page, -1 and -2 only show a toast, and any other
        // value, including the 1 written in onDestroy, does nothing.
        if(PushState.status==0){
            showToast("");
            webView.reload();
        }else if(PushState.status==-1){
            showToast("");
        }else if(PushState.status==-2){
            showToast("");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The view only exists after setContentView in initViews, so this lookup has to happen
        // here and not earlier.
        webView = (BridgeWebView)findViewById(R.id.webview);
        WebSettings webSetting = webView.getSettings();
        webView.setWebContentsDebuggingEnabled(true);

        // Cookies are written before loadUrl so that the first request already carries uid and
        // sessionid.
        syncCookies(url);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSaveFormData(false);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setBlockNetworkImage(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(true);
        webSetting.setDisplayZoomControls(false);
        String ua = webSetting.getUserAgentString();
        // Appends a crfapp marker with the version to the default user agent, which lets the page
        // tell it is running inside the app.
        ua = String.format("%s crfapp(%s/%s)", ua,
                "", "1.0.0");
        webView.getSettings().setUserAgentString(ua);
        // Exposed to page scripts as window.JSBridge. It is separate from the registerHandler
        // channel and answers synchronously with a JSON string.
        webView.addJavascriptInterface(new UserInfoBridge(), "JSBridge");

        webView.loadUrl(url);
        // A page can still set the title later through onReceivedTitle, which overrides the intent
        // title even when the bar is hidden.
        if(!hasTitle){
            titleBar.hideTitleBar();
        }
        if (title!=null){
            setTitle(title);
        }
        titleBar.getRightText1().setTextColor(Color.WHITE);
        // The icon and the text share the same behaviour, because setRightButton shows one or the
        // other depending on whether text was given.
        titleBar.getRightIcon1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rightButtonMode == 1){
                    webView.callHandler("rightbuttonclick", "", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                }else if(rightButtonMode == 2){
                    requestUpdate();
                }
            }
        });
        titleBar.getRightText1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rightButtonMode == 1){
                    webView.callHandler("rightbuttonclick", "", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                }else if(rightButtonMode == 2){
                    requestUpdate();
                }
            }
        });
        titleBar.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only notifies the page; the reply, if any, is ignored.
                webView.callHandler("titleclick", "", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
            }
        });
        // Each override in PageWebViewClient calls super, which keeps BridgeWebViewClient's
        // handling in the chain while loading state and pageUrl are tracked.
        PageWebViewClient pageClient = new PageWebViewClient(webView);
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Shows the alert text as a toast and then falls through to the default
                // WebChromeClient handling.
                showToast("message--"+message);
                Logger.errorWithCaller("url--"+url);
                Logger.errorWithCaller("message--"+message);
                Logger.errorWithCaller("result--"+result);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each page title replaces the title passed in the intent.
                setTitle(title);
            }
        });

        // mode 0 hides the right button, 1 shows text or the share icon, 2 shows an empty text button
        webView.registerHandler("setRightButton", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                // Malformed JSON is printed and ignored, leaving rightButtonMode and the bar
                // unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    rightButtonMode = (int)jsonObject.get("");
                    if(rightButtonMode == 0){
                        titleBar.hideRightItems();
                    }else if(rightButtonMode == 1){
                        String title = "";
                        if(!jsonObject.isNull("text")){
                            title = (String)jsonObject.get("text");
                        }
                        // Both items are hidden first, then only one is shown: non-empty text
                        // shows the text item, missing or empty text shows the share icon.
                        titleBar.hideRightItems();
                        if(rightButtonMode == 1){
                            if(!title.equals("")){
                                titleBar.getRightIcon1().setVisibility(View.INVISIBLE);
                                titleBar.getRightText1().setVisibility(View.VISIBLE);
                                titleBar.getRightText1().setText(title);
                            }else{
                                titleBar.getRightIcon1().setVisibility(View.VISIBLE);
                                titleBar.getRightText1().setVisibility(View.INVISIBLE);
                                titleBar.getRightIcon1().setImageResource(R.drawable.icon_share);
                            }
                        }
                    }else if(rightButtonMode == 2){
                        // The text-only button for mode 2 is applied after a 100 ms delay, not
                        // immediately.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                titleBar.getRightIcon1().setVisibility(View.INVISIBLE);
                                titleBar.getRightText1().setVisibility(View.VISIBLE);
                                titleBar.getRightText1().setText("");
                            }
                        }, 100);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                // The login screen runs with request code 2. onActivityResult answers through
                // jsCallback, so the page hears back only after the login screen closes.
                Intent intent = new Intent(NewWebViewActivity.this, LoginAvtivity.class);
                startActivityForResult(intent, 2);
                jsCallback = function;
            }
        });

        /*获取用户数据*/
        webView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                Map<String, Object> userMap;
                // Full details go only to a logged-in user on a page whose host passes isOwnPage;
                // otherwise the page gets just {"isLogin":0}.
                if (!isLogin() || !isOwnPage(webView.getUrl())) {
                    userMap = new HashMap<String, Object>();
                    userMap.put("isLogin", 0);
                } else {
                    userMap = new HashMap<String, Object>();
                    userMap.put("isLogin", 1);
                    userMap.put("uid", UserPrefs.getInstance().getUid());
                    userMap.put("sessionid", UserPrefs.getInstance().getSessionId());
                    userMap.put("nickname", UserPrefs.getInstance().getString("username",""));
                    userMap.put("headicon", UserPrefs.getInstance().getString("headicon",""));
                    userMap.put("mobile", StatPrefs.getInstance().getString("phone",""));
                    userMap.put("vip", UserPrefs.getInstance().getString("isvip",""));
                    userMap.put("", UserPrefs.getInstance().getString("",""));
                    userMap.put("birthday", UserPrefs.getInstance().getString("birthday",""));
                    userMap.put("birthday_type", UserPrefs.getInstance().getString("birthdayType",""));
                }
                function.onCallBack(new JSONObject(userMap).toString());
            }
        });

        /*获取版本号*/
        webView.registerHandler("getAppInfo", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                // Replies with the fixed version string and the client type from AppSettings as a
                // JSON object.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("version","1.0.0");
                map.put("channel", AppSettings.clientType);
                function.onCallBack(new JSONObject(map).toString());
            }
        });
        webView.registerHandler("openShare", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                // A single dialog is created lazily and reused. A call that arrives while it is
                // showing returns without calling function back.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(NewWebViewActivity.this);
                }
                if (shareDialog.isShowing()){
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // opt returns null for a missing key, so each field falls back to its default
                    // when the key is absent or empty. A value that is not a string throws
                    // ClassCastException, which the catch below swallows.
                    if (!StringUtil.isEmpty((String)jsonObject.opt("title"))){
                        shareTitle = (String)jsonObject.get("title");
                    }else {
                        shareTitle = "前端设置标题";
                    }
                    if (!StringUtil.isEmpty((String)jsonObject.opt("desc"))){
                        shareContent = (String)jsonObject.get("desc");
                    }else {
                        shareContent = "前端设置内容";
                    }
                    if (!StringUtil.isEmpty((String)jsonObject.opt("link"))){
                        shareUrl = (String)jsonObject.get("link");
                    }else {
                        shareUrl = "";
                    }
                    if (!StringUtil.isEmpty((String)jsonObject.opt("imgUrl"))){
                        shareIcon = (String)jsonObject.get("imgUrl");
                    }else {
                        shareIcon = "";
                    }
                    // A numeric fromType becomes its text, so 3 gives "3"; an absent key gives
                    // "0".
                    if (jsonObject.opt("fromType")!=null){
                        int fromType = (int)jsonObject.get("fromType");
                        shareType = String.valueOf(fromType);
                    }else {
                        shareType = "0";
                    }

                    shareDialog.setActivity(NewWebViewActivity.this);
                    shareDialog.setIconUrl(shareIcon);
                    if(shareIcon.equals("") || shareIcon == null){
                        shareDialog.setIconRes(R.mipmap.ic_launcher);
                    }
                    shareDialog.setTitleText(shareType);
                    shareDialog.setShareInfo(shareTitle, shareContent, shareUrl);
                    // Stored so the confirm listener can answer the page, which receives the text
                    // false when the dialog is confirmed.
                    jsCallback = function;
                    shareDialog.setConfirmListener(new ShareDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            jsCallback.onCallBack("false");
                        }
                    });
                    shareDialog.showDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("openDateTimer", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                // The picker opens with hour and calendar-type options. Its callback is set
                // statically on DateActivity, so only the most recently opened picker's caller is
                // answered.
                Intent intent = new Intent(NewWebViewActivity.this,DateActivity.class);
                intent.putExtra("isShowHour", true);
                intent.putExtra("isShowChina", true);
                startActivity(intent);
                jsCallback = function;
                DateActivity.setTextCallback(new DateActivity.DateTextCallback() {
                    @Override
                    public void onConfirmText(int year, int month, int day,int hour,boolean isSolar,boolean isLeap, String text) {
                        Map<String, Object> userMap= new HashMap<String, Object>();
                        // Example: a solar date gives isChina "1" plus the picker's text as
                        // dateStr; cancelling sends the literal text undefined instead of JSON.
                        if(isSolar){
                            userMap.put("isChina","1");
                        }else {
                            userMap.put("isChina","0");
                        }
                        if(isLeap){
                            userMap.put("","1");
                        }else {
                            userMap.put("","0");
                        }

                        userMap.put("dateStr",text);
                        String json= new JSONObject(userMap).toString();
                        jsCallback.onCallBack(json);
                    }

                    @Override
                    public void onCancel() {
                        jsCallback.onCallBack("undefined");
                    }
                });

            }
        });
        webView.registerHandler("", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    if(!jsonObject.isNull("")) {
                        final String action = (String)jsonObject.get("");
                        // Action 1049 asks for a VIP price dialog of params.type, and it requires
                        // login. Neither this branch nor 1069 calls function back.
                        if(action.equals("1049")){
                            if (!isLogin()) {
                                showLoginDialog();
                                return;
                            }
                            if(!jsonObject.isNull("params")){
                                JSONObject object = (JSONObject)jsonObject.get("params");
                                if(!object.isNull("type")){
                                    int priceType = (int)object.get("type");
                                    requestVipPrice(priceType);
                                }
                            }
                        }
                        else if(action.equals("1069")){
                            if (!isLogin()) {
                                showLoginDialog();
                                return;
                            }
                            if(!jsonObject.isNull("params")){
                                JSONObject object = (JSONObject)jsonObject.get("params");
                                object.isNull("");
                            }
                        }else {
                            // Any other action is routed as a number through ActionRouter, passing
                            // the params string only when it is present and non-empty. Each branch
                            // then replies to the page. Integer.valueOf throws
                            // NumberFormatException for non-numeric actions, which the
                            // JSONException catch does not cover.
                            if(!jsonObject.isNull("params")){
                                JSONObject object = (JSONObject)jsonObject.get("params");
                                if(!object.isNull("")){
                                    if (!StringUtil.isEmpty((String)object.get(""))) {
                                        String paramsJson = (String)object.get("");
                                        ActionRouter.route(NewWebViewActivity.this, Integer.valueOf(action), paramsJson);
                                        function.onCallBack("");
                                    }else {
                                        ActionRouter.route(NewWebViewActivity.this, Integer.valueOf(action));
                                        function.onCallBack("");
                                    }
                                }else {
                                    ActionRouter.route(NewWebViewActivity.this, Integer.valueOf(action));
                                    function.onCallBack("");
                                }
                            }else {
                                ActionRouter.route(NewWebViewActivity.this, Integer.valueOf(action));
                                function.onCallBack("");
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("openPay", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                // The page sends a JSON order; its type chooses the payment SDK and param holds
                // the fields that SDK needs.
                final PayH5Entry payEntry= ResponseParser.fromJson(s,PayH5Entry.class);

                // type "1" pays with WeChat, anything else with Alipay
                if(payEntry.getType().equals("1")){
                    PayReq req= new PayReq();
                    req.appId=payEntry.getParam().getAppid();
                    req.partnerId=payEntry.getParam().getMch_id();
                    req.prepayId=payEntry.getParam().getPrepay_id();
                    req.timeStamp=payEntry.getParam().getTimestamp();
                    req.nonceStr=payEntry.getParam().getNonce_str();
                    // The WeChat SDK's app-pay request uses this fixed package value, and the
                    // signature from the server is expected to cover it.
                    req.packageValue = "Sign=WXPay";
                    req.sign=payEntry.getParam().getSign();
                    wxApi.sendReq(req);
                }else {
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its
                    // result map is posted as message 1 for handling on the UI thread.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(NewWebViewActivity.this);
                            Map<String, String> result = alipay.payV2(payEntry.getParam().getPayinfo(), true);
                            Log.i("", result.toString());

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    payResult.parseResult();
                    String resultStatus = payResult.getResultStatus();
                    // Status 9000 counts as success and reloads the page so it can show the paid
                    // state; every other status only toasts.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("");
                        webView.reload();
                    } else {
                        showToast("");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Its method is called from page script on a WebView background thread. The uid and session
     * are added only when the current pageUrl passes isOwnPage; otherwise an empty UserInfo is
     * serialized.
     */
    private final class UserInfoBridge {

        @JavascriptInterface
        public String getUserInfo(Object obj) {
            Log.e("devlog",obj+"");
            UserInfo info = new UserInfo();
            if (isOwnPage(pageUrl)) {
                info.setUid(UserPrefs.getInstance().getUid());
                info.setSessionid(UserPrefs.getInstance().getSessionId());
            }
            return new Gson().toJson(info);
        }
    }

    /** The user's id and session are handed only to pages from the app's own servers. */
    private static boolean isOwnPage(String pageUrl) {
        // A null url yields false. Hosts are compared with exact string equality, so a subdomain
        // of either root does not match.
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        return host != null && (host.equals(Uri.parse(AppConfig.AppSettings.httpRoot).getHost())
                || host.equals(Uri.parse(AppConfig.AppSettings.h5Root).getHost()));
    }

    /**
     * Sends upgrade type "1" for vipType 0 and "2" otherwise, tagged 0 so onResponse can open the
     * pay-way screen.
     */
    private void requestUpVip() {
        showLoading();
        HashMap<String,String> params = new HashMap<String, String>();
        if (vipType==0){
            params.put("type","1");
        }else {
            params.put("type","2");
        }

        requestManager.send(new HttpRequest(this, AppConfig.apiConfig.upgradeVipUrl, params,0,this));
    }

    /**
     * vipType is kept for onResponse, which picks the matching price and title from the type-1
     * reply; the request itself carries no parameters.
     */
    private void requestVipPrice(int priceType) {
        vipType = priceType;
        showLoading();
        HashMap<String,String> params = new HashMap<String, String>();
        requestManager.send(new HttpRequest(this, AppConfig.apiConfig.getVipMoneyUrl, params,1,this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 comes from the login handler. Unlike getUserInfo, isLogin is sent here as the
        // strings "1" and "0". A cancelled login or a foreign page gets only isLogin "0".
        if(requestCode==2) {
            if(resultCode==RESULT_OK && isOwnPage(webView.getUrl())){
                Map<String, Object> userMap = new HashMap<String, Object>();
                userMap.put("isLogin", "1");
                userMap.put("uid", UserPrefs.getInstance().getUid());
                userMap.put("sessionid", UserPrefs.getInstance().getSessionId());
                userMap.put("nickname", UserPrefs.getInstance().getString("username",""));
                userMap.put("headicon", UserPrefs.getInstance().getString("headicon",""));
                userMap.put("mobile", StatPrefs.getInstance().getString("phone",""));
                userMap.put("vip", UserPrefs.getInstance().getString("isvip",""));
                userMap.put("", UserPrefs.getInstance().getString("",""));
                userMap.put("birthday", UserPrefs.getInstance().getString("birthday",""));
                userMap.put("birthday_type", UserPrefs.getInstance().getString("birthdayType",""));
                jsCallback.onCallBack(new JSONObject(userMap).toString());
            } else {
                Map<String, Object> userMap = new HashMap<String, Object>();
                userMap.put("isLogin", "0");
                jsCallback.onCallBack(new JSONObject(userMap).toString());
            }
        }
        // Code 11 comes from the pay-way screen, and a successful payment reloads the page.
        if(requestCode==11 && resultCode==RESULT_OK){
            webView.reload();
        }
    }

    @Override
    public void onResponse(String result, HttpRequest request) {
        super.onResponse(result, request);
        Logger.errorWithCaller(request.getUrl());
        dismissLoading();
        int code = ResponseParser.getResultCode(result);
        if (code != 200){
            showToast(ResponseParser.getResultDesc(result));
            return;
        }
        if (request.getType() == 0) {
            UpVipEntry upVipEntry = ResponseParser.fromJson(result, UpVipEntry.class);
            if (upVipEntry == null || upVipEntry.getContent() == null) {
                return;
            }
            // Code 21000 opens the pay-way screen with the order number and the vipPrice saved by
            // the earlier price reply. The upgrade is only reachable from that price dialog, so
            // the price is always set first.
            if (upVipEntry.getContent().getCode().equals("21000")){
                Intent intent = new Intent(this, ChoosePayWayActivity.class);
                intent.putExtra("be_vip", "1");
                intent.putExtra("totalPrice", vipPrice);
                intent.putExtra("shop_name", "");
                intent.putExtra("orderNum", upVipEntry.getContent().getOrdernum());
                startActivityForResult(intent,11);
            }else {
                showToast(ResponseParser.getResultDesc(result));
            }
        }
        if (request.getType()==1){
            VipPriceEntry priceEntry = ResponseParser.fromJson(result, VipPriceEntry.class);
            if (priceEntry==null || priceEntry.getContent()==null)return;
            ConfirmDialog dialog = new ConfirmDialog(this);

            if (vipType==0) {
                vipPrice = StringUtil.toText(priceEntry.getContent().getVipmoney());
                vipTitle = StringUtil.toText(priceEntry.getContent().getTitle());
                dialog.setContent(vipTitle);
            }else {
                vipPrice = StringUtil.toText(priceEntry.getContent().getVipmoney_continue());
                vipTitle = StringUtil.toText(priceEntry.getContent().getTitle_other());
                dialog.setContent(vipTitle);
            }
            dialog.setClickListener(new OnButtonClickListener() {
                @Override
                public void onButtonClick(int which ) {
                    // Button 1 starts the upgrade. Login is checked again because the session may
                    // have changed while the dialog was open.
                    if (which == 1){
                        if (isLogin()){
                            requestUpVip();
                        }else {
                            showLoginDialog();
                        }
                    }
                }
            });
            dialog.showDialog();
        }

        if (request.getType()==2){
            updateEntry = ResponseParser.fromJson(result, UpdateAppEntry.class);
            if (updateEntry==null || updateEntry.getContent()==null)return;
            // An empty version or one equal to the built-in 1.0.0 ends with the up-to-date toast,
            // and no dialog is shown.
            if (TextUtils.isEmpty(updateEntry.getContent().getVersion()) || "1.0.0".equals(updateEntry.getContent().getVersion())){
                showToast("紫薇命理已是最新版本");
                return;
            }
            // the versions are compared part by part; a missing or empty part counts as 0
            String[] versionOld = updateEntry.getContent().getVersion().split("\\.");
            String[] versionNew = "".split("\\.");
            int newer = 0;
            // The loop stops at the first part that differs. Example: parts {2,1} against {2,0,5}
            // give 0 at i=0 and 1 at i=1, so newer is 1 and the update dialog opens.
            for (int i = 0; newer == 0 && i < Math.max(versionOld.length, versionNew.length); i++) {
                newer = StringUtil.toInt(i < versionOld.length ? versionOld[i] : "") - StringUtil.toInt(i < versionNew.length ? versionNew[i] : "");
            }
            if (newer <= 0){
                showToast("紫薇命理已是最新版本");
                return;
            }
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setContent(StringUtil.toText(updateEntry.getContent().getInfo()));
            dialog.setVipVisible(false);
            dialog.setContentGravity(Gravity.LEFT);
            dialog.showDialog();
            // Saved before any click because downloadApk reads apkUrl from the field.
            apkUrl= StringUtil.toText(updateEntry.getContent().getUrl());

            // a forced update cannot be dismissed
            final String forced= StringUtil.toText(updateEntry.getContent().getForced());
            if (forced.equals("1")){
                // Returning true from the key listener consumes every key, back included, so with
                // the close view hidden the only way out is the confirm button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.getCloseView().setVisibility(View.GONE);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
            }
            dialog.setClickListener(new OnButtonClickListener() {
                @Override
                public void onButtonClick(int which) {
                    if (which == 1){
                        downloadApk(forced);
                    }
                }
            });

        }
    }

    class PageWebViewClient extends BridgeWebViewClient {
        public PageWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView webView, String startUrl, Bitmap bitmap) {
            // Every page start shows the loading indicator, and onPageFinished hides it again.
            showLoading();
            pageUrl = startUrl;
            super.onPageStarted(webView, startUrl, bitmap);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            // Runs on every history change, reloads included. It hides the right items and
            // restores the title and share fields from the intent, so a previous page's
            // setRightButton or openShare does not carry over.
            super.doUpdateVisitedHistory(view, url, isReload);
            runOnUiThread(new Runnable() {
 //刷新全部
                @Override
                public void run() {
                    titleBar.getRightIcon1().setVisibility(View.INVISIBLE);
                    titleBar.getRightText1().setVisibility(View.INVISIBLE);
                    title = getIntent().getStringExtra("title");
                    rightTitle = getIntent().getStringExtra("rightTitle");
                    rightUrl = getIntent().getStringExtra("rightUrl");
                    shareTitle = getIntent().getStringExtra("share_title");
                    shareContent = getIntent().getStringExtra("share_content");
                    shareIcon = getIntent().getStringExtra("share_icon");
                    shareUrl = getIntent().getStringExtra("share_url");
                    shareType = getIntent().getStringExtra("sharetype");
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(webView, request);
    }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            dismissLoading();
        }

    }

    @Override
    public void onButtonClick(int which) {
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history only when the intent allowed it; otherwise it closes the
        // activity.
        if (webView.canGoBack() && canGoBack) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
        // Status 1 matches no branch in onResume, so a later resume neither reloads nor toasts
        // until something sets it again.
        PushState.status = 1;
    }

    public void destroyWebView() {
        if(webView != null) {
            // The view is detached from its parent before teardown, then stopped, cleared, pointed
            // at a blank page and destroyed. Any error from destroy is swallowed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.clearCache(true);
            webView.clearFormData();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
        }
    }

    /**
     * Reached from the right button in mode 2 and tagged 2, so onResponse runs the version check.
     */
    private void requestUpdate() {
        showLoading();
        HashMap<String,String> params = new HashMap<>();
        requestManager.send(new HttpRequest(this, AppConfig.apiConfig.updateAppUrl, params,2,this));
    }

    /**
     * 下载apk
     */
    private void downloadApk(final String forced) {
        // A second tap while a download is running does nothing. For forced updates the key
        // listener swallows back so the dialog stays open.
        if (downloadDialog != null)return;
        downloadDialog = new DownloadDialog(this);
        if (forced.equals("1")){
            downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
        }
        downloadDialog.showDownload();

        // The name is the current time in milliseconds plus .apk, so each download goes to a new
        // file in the app temp directory.
        apkFileName = System.currentTimeMillis()+".apk";
        // Tagged with this activity so the HTTP client can find or cancel the request by that tag.
        HttpManager.<File>get(apkUrl)
                .tag(NewWebViewActivity.this)
                .execute(new FileCallback(App.getTempDir(), apkFileName) {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onCacheSuccess(Response<File> response) {
                        super.onCacheSuccess(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    // download finished: open the installer for the apk
                    @Override
                    public void onSuccess(Response<File> response) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(FileProvider.getUriForFile(NewWebViewActivity.this, "com.solvolio.app.zwtlp.fileProvider", response.body()), "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(response.body()), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        startActivity(intent);
                        // For a forced update the app is shut down through onTerminate once the
                        // installer has been started.
                        if (forced.equals("1")){
                            App.getInstance().onTerminate();
                        }
                    }

                    // download progress
                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        Logger.errorWithCaller(""+progress.currentSize+"%");
                        // fraction runs from 0 to 1 and is scaled to a percent; for example, 0.375
                        // shows 37 and "37%" along with the speed.
                        downloadDialog.updateProgress((int)(progress.fraction * 100), ""+(int)(progress.fraction * 100)+"%", progress.speed);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // Clearing the field reopens the guard at the start of downloadApk.
                        downloadDialog.dismiss();
                        downloadDialog = null;
                    }

                });
    }

    //同步一下cookie
    private void syncCookies(String mUrl){

        // Any exception is printed and skipped, and the page then loads with whatever cookies were
        // set up to that point.
        try{
            android.net.Uri netUrl = Uri.parse(mUrl);
            CookieSyncManager.createInstance(webView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // All existing cookies are removed first, so values from an earlier login cannot
            // linger beside the current ones.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();

            String uid = UserPrefs.getInstance().getUid();
            String sessionid = UserPrefs.getInstance().getSessionId();

            // uid and sessionid are written quoted with path / and a far-future expiry, for the
            // page url, its bare host and AppSettings.extraRoot.
            cookieManager.setCookie(mUrl, "uid=\"" + uid + "\";path=/;expires=Fri, 31 Dec 9999 23:59:59");
            cookieManager.setCookie(mUrl, "sessionid=\"" + sessionid + "\";path=/;expires=Fri, 31 Dec 9999 23:59:59");
            cookieManager.setCookie(netUrl.getHost(),"uid=\"" + uid + "\";path=/;expires=Fri, 31 Dec 9999 23:59:59");
            cookieManager.setCookie(netUrl.getHost(),"sessionid=\"" + sessionid + "\";path=/;expires=Fri, 31 Dec 9999 23:59:59");
            cookieManager.setCookie(AppSettings.extraRoot, "uid=\"" + uid + "\";path=/;expires=Fri, 31 Dec 9999 23:59:59");
            cookieManager.setCookie(AppSettings.extraRoot, "sessionid=\"" + sessionid + "\";path=/;expires=Fri, 31 Dec 9999 23:59:59");

            // Asks CookieSyncManager to write the cookie store out to storage.
            CookieSyncManager.getInstance().sync();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
