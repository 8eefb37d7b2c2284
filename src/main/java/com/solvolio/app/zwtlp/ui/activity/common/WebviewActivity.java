/*
 * Hosts a WebView that loads a URL handed over in the launching Intent, together with title-bar
 * options and share details from the same extras. initViews reads the extras and sets the layout,
 * then initData sets up the title bar and the WebView settings, registers a JavaScript bridge
 * named "ZwxjListener" and loads the url. PageClient keeps the shared url field current, turns
 * links that are not http or https into in-app actions through their "status" query parameter, and
 * calls the page's zwtjandroid() once each page finishes. When pageType is 1 a request is sent
 * whose reply reaches onResponse, and onDestroy detaches and tears down the WebView.
 */
package com.solvolio.app.zwtlp.ui.activity.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.tool.common.ActionRouter;
import com.solvolio.app.zwtlp.tool.util.Logger;
import com.solvolio.app.zwtlp.tool.util.StringUtil;

import java.util.HashMap;

public class WebviewActivity extends BaseActivity {

    private WebView webView;
    /**
     * Starts as the Intent's "url" extra, but PageClient overwrites it on every page start and
     * every link click, so it holds the latest address.
     */
    private String url;
    private String title;
    /**
     * From the "canGoBack" extra; onBackPressed steps back through WebView history only when this
     * is true and history exists.
     */
    private boolean canGoBack = false;
    private boolean hasTitle = true;
    private String rightTitle;
    private String rightUrl;
    private String shareTitle;
    private String shareContent;
    private String shareIcon;
    private String shareUrl;
    /**
     * Read from the "mPageType" extra; only the value 1 triggers loadShareInfo.
     */
    private int pageType = 0;
    public String shareType = "";

    @Override
    protected void initViews() {
        super.initViews();
        pageType = getIntent().getIntExtra("mPageType", 0);
        canGoBack = getIntent().getBooleanExtra("canGoBack", false);
        hasTitle = getIntent().getBooleanExtra("hasTitle", true);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        rightTitle = getIntent().getStringExtra("rightTitle");
        rightUrl = getIntent().getStringExtra("rightUrl");
        shareTitle = getIntent().getStringExtra("share_title");
        shareContent = getIntent().getStringExtra("share_content");
        shareIcon = getIntent().getStringExtra("share_icon");
        // getStringExtra returns null when the extra is absent, so this replaces the ""
        // initializer with null in that case.
        shareType = getIntent().getStringExtra("share_type");
        shareUrl = getIntent().getStringExtra("share_url");
        // initData looks up R.id.webview, so this layout must already be set when it runs.
        setContentView(R.layout.activity_webview);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void initData() {
        super.initData();
        webView = (WebView) findViewById(R.id.webview);
        if(!hasTitle) {
            titleBar.hideTitleBar();
        }
        // With no "title" extra the title bar keeps whatever title it had.
        if (title != null) {
            setTitle(title);
        }
        if (!StringUtil.isEmpty(rightTitle)) {
            // Matching this fixed label shows a share icon; any other label shows as text that
            // opens rightUrl.
            if (rightTitle.equals("分享")) {
                titleBar.getRightIcon1().setVisibility(View.VISIBLE);
                titleBar.getRightIcon1().setImageResource(R.drawable.icon_share);
                titleBar.getRightIcon1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses action code 101, the same status value that in-page links use to
                        // fill the share fields.
                        ActionRouter.route(WebviewActivity.this, 101);

                    }
                });
            } else {
                titleBar.getRightText1().setVisibility(View.VISIBLE);
                titleBar.getRightText1().setText(rightTitle);
                titleBar.getRightText1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WebviewActivity.this, WebviewActivity.class);
                        // Concatenating with "" always yields a String; a null rightUrl becomes
                        // the text "null".
                        intent.putExtra("url", rightUrl + "");
                        intent.putExtra("title", rightTitle + "");
                        startActivity(intent);
                    }
                });
            }
        }
        // Drops form data, cache, history and find-in-page matches before the first load.
        webView.clearFormData();
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearMatches();

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);

        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // JavaScript must be on for the bridge and for the zwtjandroid() call made in
        // onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // No-cache mode together with app cache disabled makes each load go to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Page scripts reach the @JavascriptInterface methods of JsBridge through
        // window.ZwxjListener.
        webView.addJavascriptInterface(new JsBridge(), "ZwxjListener");

        webView.loadUrl(url);
        webView.setWebViewClient(new PageClient());

        if(pageType == 1) {
            loadShareInfo();
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                // Alerts are shown as a toast and logged; returning the super result keeps the
                // default alert handling.
                showToast("message--"+message);
                Logger.errorWithCaller("url--"+url);
                Logger.errorWithCaller("message--"+message);
                Logger.errorWithCaller("result--"+result);
                return super.onJsAlert(view, url, message, result);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Both conditions are needed; otherwise the activity closes even when the page has
        // history.
        if (webView.canGoBack() && canGoBack) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Handles page navigation: records each started or clicked URL and handles every link clicked
     * through the String overload itself.
     */
    class PageClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String startUrl, Bitmap favicon) {
            WebviewActivity.this.url = startUrl;
            super.onPageStarted(view, startUrl, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String strUrl) {
            WebviewActivity.this.url = strUrl;
            // Non-http links carry an in-app action in their "status" parameter
            if (!WebviewActivity.this.url.startsWith("http://") && !WebviewActivity.this.url.startsWith("https://")) {
                // Example: a link with query "status=104&id=7" opens shopDaozhangUrl + "?id=7";
                // "status=101" only stores title, desc and icon as share data; any other status is
                // turned into an int and passed to ActionRouter.route.
                Uri uri = Uri.parse(WebviewActivity.this.url);
                String status = StringUtil.toText(uri.getQueryParameter("status"));
                if (status.equals("101")) {
                    shareTitle = StringUtil.toText(uri.getQueryParameter("title"));
                    shareContent = StringUtil.toText(uri.getQueryParameter("desc"));
                    shareIcon = StringUtil.toText(uri.getQueryParameter("icon"));
                } else if (status.equals("104")) {
                    // A missing id parameter gives null, which concatenates as "?id=null".
                    String id = uri.getQueryParameter("id");
                    ActionRouter.openWebView(WebviewActivity.this, AppConfig.apiConfig.shopDaozhangUrl + "?id=" + id);
                } else if (status.equals("105")) {
                    String id = uri.getQueryParameter("id");
                    ActionRouter.openWebView(WebviewActivity.this, AppConfig.apiConfig.shopDaoguanUrl + "?id=" + id);
                } else {
                    ActionRouter.route(WebviewActivity.this, StringUtil.toInt(status));
                }
            } else {
                // http and https links load in this same view, so they enter its back history.
                view.loadUrl(WebviewActivity.this.url);
            }
            // the link is handled here, so the view does not load it again
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Calls the page-defined zwtjandroid() via a javascript: URL after every finished
            // page, then hides the loading indicator.
            WebviewActivity.this.webView.loadUrl("javascript:" + "zwtjandroid()");
            dismissLoading();
        }


    }

    private final class JsBridge {
        private String value = "";

        @JavascriptInterface
        public void And2Js(int code, String data) {

        }

        @JavascriptInterface
        public String JS2And(int code, String data) {
            // Example: JS2And(3, "x") shows and returns "Html call Java jump: 3--x".
            showToast("Html call Java jump: " + code + "--" +data);

            return "Html call Java jump: " + code + "--" +data;
        }
        @JavascriptInterface
        public void JavacallHtml() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

    }

    /**
     * Shows the loading indicator and sends an empty-parameter request to getVipMoneyUrl; the
     * reply comes back through onResponse, which hides it again.
     */
    private void loadShareInfo() {
        showLoading();

        HashMap<String, String> map = new HashMap<String, String>();

        requestManager.send(new HttpRequest(AppConfig.apiConfig.getVipMoneyUrl, map, 1, this, this));
    }

    @Override
    public void onResponse(String response, HttpRequest request) {
        super.onResponse(response, request);
        Logger.errorWithCaller(request.getUrl());
        dismissLoading();
        // Any result code other than 200 shows the server's description as a toast.
        if (ResponseParser.getResultCode(response) != 200) {
            showToast(ResponseParser.getResultDesc(response));
            return;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    /**
     * Removes the view from its parent first, then stops loading, disables JavaScript, clears
     * history and loads a blank page before destroy(); any Throwable from destroy() is caught so
     * onDestroy finishes.
     */
    public void destroyWebView(){
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {
            }
        }
    }
}
