/*
 * Tests the web pages, payments, push and advert screens through Host and the test backend. Pages
 * open in NewWebViewActivity and talk to the app through a BridgeWebView. call feeds the bridge a
 * message the way a page's script would, and returns the last JavaScript the app evaluated in
 * reply. PayTask's test hook decides what Alipay reports, and unpaid resets it after each test so
 * a paid answer never leaks into the next one. The pay test walks the server order from the price
 * dialog, through an unsettled refusal, to settlement and VIP.
 */
package com.solvolio.app.zwtlp.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.solvolio.app.zwtlp.AppTestCase;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.tool.pay.PayResult;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.activity.MainActivity;
import com.solvolio.app.zwtlp.ui.activity.pay.ChoosePayWayActivity;
import com.solvolio.app.zwtlp.ui.dialog.ConfirmDialog;
import com.solvolio.app.zwtlp.ui.dialog.ShareDialog;
import com.solvolio.app.zwtlp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import start.Host;

public class WebPayPushTest extends AppTestCase {

    @After
    public void unpaid() {
        PayTask.answerPaidForTest(false);
    }

    private NewWebViewActivity openPage() {
        // The page is served by the test backend, so the app treats it as one of its own; the
        // session test relies on this.
        return openPage(backend.url() + "/h5/vip.html");
    }

    private NewWebViewActivity openPage(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "会员");
        // The cast holds because the intent names NewWebViewActivity; every page opens with the
        // title 会员.
        return (NewWebViewActivity) Host.start(intent);
    }

    /** The page calls a native handler, as its bridge script does. */
    private static String call(NewWebViewActivity page, String handler, String data) {
        BridgeWebView webView = page.findViewById(R.id.webview);
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handler);
        message.addProperty("data", data);
        // The fixed callbackId is how a reply is matched: the app's answer carries it back as
        // responseId.
        message.addProperty("callbackId", "cb_1");
        webView.handleMessageFromPage(message.toString());
        // A condition that never holds turns waitUntil into a plain 100 ms wait for the handler to
        // answer. The result is the last JavaScript evaluated, which may be null if the handler
        // has not answered by then.
        Host.waitUntil(() -> false, 100);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void anH5HandlerAnswersThePage() {
        Host.launchUntil(MainActivity.class);
        String answer = call(openPage(), "getAppInfo", "");
        // Replies arrive as a call to WebViewJavascriptBridge._handleMessageFromNative;
        // getAppInfo's answer contains 1001, the same channel value AppTest reads.
        assertTrue(answer, answer.startsWith("WebViewJavascriptBridge._handleMessageFromNative("));
        assertTrue(answer, answer.contains("\"responseId\":\"cb_1\""));
        assertTrue(answer, answer.contains("1001"));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void aPagesLinkIsLoadedOnceAndAnAppLinkIsHandledByTheApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
        intent.putExtra("url", backend.url() + "/h5/a.html");
        WebView webView = Host.start(intent).findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A link to another page returns true and is loaded by the activity itself, so it becomes
        // the last loaded url.
        assertTrue(client.shouldOverrideUrlLoading(webView, backend.url() + "/h5/b.html"));
        assertEquals(backend.url() + "/h5/b.html", shadowOf(webView).getLastLoadedUrl());
        // A zwtlp: link is also taken over but is not loaded, so the last loaded url stays the
        // previous page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "zwtlp://app?id=1"));
        assertEquals(backend.url() + "/h5/b.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theUsersSessionIsHandedOnlyToTheAppsOwnPages() throws Exception {
        logIn(registered("pass1234"), "pass1234");
        String session = UserPrefs.getInstance().getSessionId();
        // The app's own page gets the session id from getUserInfo; a page on another host gets an
        // answer with isLogin but without the session.
        String own = call(openPage(), "getUserInfo", "");
        assertTrue(own, own.contains(session));
        String other = call(openPage("https://www.example.org/a.html"), "getUserInfo", "");
        assertTrue(other, other.contains("isLogin"));
        assertFalse(other, other.contains(session));
    }

    @Test
    public void aPagesUpdateButtonOffersTheNewerVersion() {
        Host.launchUntil(MainActivity.class);
        NewWebViewActivity page = openPage();
        // The title's right button is set up by the page before the newer version is published;
        // the finally block puts version 1 back even when an assertion fails.
        call(page, "setRightButton", "{\"\":2}");
        backend.publishVersion(2, "1.1.0", "新版本", false, new byte[]{1});
        try {
            page.findViewById(R.id.tv_title_right1).performClick();
            assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog));
            assertEquals("新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        } finally {
            backend.publishVersion(1, "1.0.0", "", false, null);
        }
    }

    @Test
    public void shareOpensItsDialogAndTellsThePageWhenClosed() {
        Host.launchUntil(MainActivity.class);
        NewWebViewActivity page = openPage();
        // Closing the dialog with done answers the page's callback with responseData "false".
        call(page, "openShare", "{\"title\":\"紫微塔罗\",\"desc\":\"来占卜\",\"link\":\"http://127.0.0.1/s\",\"imgUrl\":\"\",\"fromType\":1}");
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_done).performClick();
        assertTrue(shadowOf((BridgeWebView) page.findViewById(R.id.webview)).getLastEvaluatedJavascript().contains("\"responseData\":\"false\""));

        // a page may leave out the share's type
        call(page, "openShare", "{\"title\":\"紫微塔罗\",\"desc\":\"来占卜\",\"imgUrl\":\"\"}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buyingVipFromAPageReachesPaymentWithTheServersOrderWhichStaysUnpaidUntilSettled() throws Exception {
        logIn(registered("pass1234"), "pass1234");
        NewWebViewActivity page = openPage();
        // This message opens a price ConfirmDialog instead of answering cb_1 at once.
        String answer = call(page, "", "{\"\":\"1049\",\"params\":{\"type\":0}}");
        // the price dialog answers it; the code is not run a second time as a plain action
        assertFalse(answer, answer != null && answer.contains("\"responseId\":\"cb_1\""));
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog));
        assertEquals("开通VIP会员，全部占卜随心看", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        // The payment screen's extras carry the order that the server created: be_vip 1, price 68
        // and an order number starting with VIP.
        ChoosePayWayActivity pay = next(ChoosePayWayActivity.class);
        assertEquals("1", pay.getIntent().getStringExtra("be_vip"));
        assertEquals("68", pay.getIntent().getStringExtra("totalPrice"));
        String order = pay.getIntent().getStringExtra("orderNum");
        assertTrue(order.startsWith("VIP"));

        // Alipay says paid, but the billing platform has not settled the order
        PayTask.answerPaidForTest(true);
        // Alipay's paid answer alone is not enough: the app shows 订单未支付, the screen stays open and
        // isvip stays 0.
        pay.findViewById(R.id.txt_pay).performClick();
        assertTrue(Host.waitUntil(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(pay.isFinishing());
        assertEquals("0", UserPrefs.getInstance().getString("isvip", "0"));

        backend.settle(order);
        PayTask.answerPaidForTest(true);
        // After settlement the paid answer is set again, and the test waits about 2.1 s before
        // paying a second time.
        Host.waitUntil(() -> false, 2100);
        pay.findViewById(R.id.txt_pay).performClick();
        assertTrue(Host.waitUntil(pay::isFinishing));
        // The settled payment finishes the screen with RESULT_OK and stores isvip as 1.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("1", UserPrefs.getInstance().getString("isvip", ""));
    }

    @Test
    public void weChatsPayResultReachesThePayingScreenThroughTheEntryActivity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePayWayActivity.class);
        intent.putExtra("totalPrice", "6");
        // The payment screen is set up and then paused, as if the WeChat app were in front, before
        // the result arrives.
        ActivityController<ChoosePayWayActivity> pay = Robolectric.buildActivity(ChoosePayWayActivity.class, intent).setup().pause();

        // WeChat answers a failed payment through its SDK's channel
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The SDK's send starts WXPayEntryActivity with the response bundle; when started through
        // Host, it passes the result on and finishes at once.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        assertTrue(Host.start(Host.nextStarted()).isFinishing());

        // The paying screen shows the outcome only when it resumes: a dialog reading 支付失败 for
        // ERR_COMM.
        pay.resume();
        assertEquals("支付失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // It was built outside Host, so the test closes it itself.
        pay.pause().stop().destroy();
    }

    @Test
    public void payResultReadsTheSdksMap() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        raw.put("result", "{\"trade_no\":\"1\"}");
        // PayResult copies resultStatus and result from the map; an empty map and a null map both
        // leave the status null.
        PayResult result = new PayResult(raw);
        assertEquals("9000", result.getResultStatus());
        assertEquals("{\"trade_no\":\"1\"}", result.getResult());
        assertEquals(null, new PayResult(new HashMap<>()).getResultStatus());
        assertEquals(null, new PayResult(null).getResultStatus());
    }

    @Test
    public void aPushOpensTheApp() {
        // A JPush notification-opened broadcast, addressed to the app by its package as the
        // category; the app must start MainActivity carrying the same extra JSON.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        push.addCategory(RuntimeEnvironment.getApplication().getPackageName());
        push.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"1\",\"group\":\"tarot\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        Intent[] next = new Intent[1];
        assertTrue(Host.waitUntil(() -> (next[0] = Host.nextStarted()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("{\"type\":\"1\",\"group\":\"tarot\"}", next[0].getStringExtra("cn.jpush.android.EXTRA"));
    }

    @Test
    public void theConfiguredAdvertShowsAfterTheSplashAndABlankImageStillCountsDown() {
        JsonObject config = new JsonObject();
        config.addProperty("img_url", "images/ad/today.png");
        config.addProperty("h5_url", "http://127.0.0.1/ad.html");
        // The queued config names an advert image, so after the splash the next started screen is
        // AdvActivity with img set to it.
        backend.answerNext("/appconfig", 200, "", config);
        Host.launchUntil(MainActivity.class);
        Intent advert = Host.nextStarted();
        assertEquals(AdvActivity.class.getName(), advert.getComponent().getClassName());
        assertEquals("images/ad/today.png", advert.getStringExtra("img"));

        // Without img the advert still shows its 3-second skip count as 3秒跳过 and finishes within
        // 3.5 s.
        advert.removeExtra("img");
        AdvActivity blank = (AdvActivity) Host.start(advert);
        assertEquals("3秒跳过", ((TextView) blank.findViewById(R.id.cross_text)).getText().toString());
        assertTrue(Host.waitUntil(blank::isFinishing, 3500));
    }
}
