/*
 * Runs RequestExecutor end to end against a JDK HttpServer that answers every request with one
 * reply chosen per test. Each test sends an HttpRequest through the real executor, then checks two
 * things: the form the server decoded, and the result string handed to the callback. send idles
 * the main looper between short sleeps, so callbacks queued on it can run before the test reads
 * result. Login state lives in UserPrefs and StatPrefs, which the tests write directly to choose
 * the branch the executor takes: plain, device-logged-in, kicked out with 401, or a device session
 * ended with 402.
 */
package com.solvolio.app.zwtlp.tool.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solvolio.app.zwtlp.AppTestCase;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.dialog.LoginDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The request layer against a local server on 127.0.0.1 that answers with a set reply and keeps
 * the form it received.
 */
public class RequestExecutorTest extends AppTestCase {
    private HttpServer server;
    /**
     * Body that the handler returns to every request; each test sets it before sending.
     */
    private String reply;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile; it holds
     * the whole body URL-decoded, so assertions can match plain text such as "Others=Android|".
     */
    private volatile String receivedForm;
    private String url;
    private Activity activity;
    /**
     * Set by the request callback; null means no callback has arrived yet.
     */
    private String result;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build url; a backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                receivedForm = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // Passing the exact length makes the server send a Content-Length header instead of a
            // chunked body.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Delay 0 stops at once; aTransportFailureGivesMinus9 has already stopped it before its
        // request, and stopping again is harmless here.
        server.stop(0);
    }

    /**
     * Waits up to about 5 seconds, 500 rounds of 10 ms, and returns null if no callback arrives in
     * that time.
     */
    private String send(HashMap<String, String> params) throws InterruptedException {
        // Cleared first, so a value left by an earlier send in the same test is not mistaken for
        // this reply.
        result = null;
        new RequestExecutor().send(new HttpRequest(activity, url, params, 7, (r, request) -> result = r));
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    @Test
    public void result200ReachesTheCallbackWithTheCommonParams() throws Exception {
        reply = "{\"result\":200,\"desc\":\"ok\",\"content\":{\"x\":\"100\"}}";
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "13800000000");
        assertEquals(reply, send(params));
        // The caller's own param and the common Others and Appid params all travel in the same
        // form.
        assertTrue(receivedForm.contains("mobile=13800000000"));
        assertTrue(receivedForm.contains("Others=Android|"));
        assertTrue(receivedForm.contains("Appid="));
    }

    @Test
    public void aParamWhoseKeyHoldsTheMarkerIsNotSent() throws Exception {
        reply = "{\"result\":200}";
        HashMap<String, String> params = new HashMap<>();
        params.put("password", "x");
        params.put("temp321654987password", "secret");
        send(params);
        // The plain password param is still sent; only the key that contains the marker is dropped
        // along with its value.
        assertTrue(receivedForm.contains("password=x"));
        assertFalse(receivedForm.contains("secret"));
    }

    @Test
    public void uidAndSessionAreSentOnlyWhenLoggedIn() throws Exception {
        reply = "{\"result\":200}";
        UserPrefs.getInstance().putString("uid", "42");
        UserPrefs.getInstance().putString("sessionid", "s42");
        send(new HashMap<>());
        // A stored uid without the isDeviceLogin flag is not enough: uid and session are left off
        // the form.
        assertFalse(receivedForm.contains("uid=42"));
        StatPrefs.getInstance().putBoolean("isDeviceLogin", true);
        send(new HashMap<>());
        assertTrue(receivedForm.contains("uid=42"));
        assertTrue(receivedForm.contains("sessionid=s42"));
    }

    @Test
    public void code401LogsOutAndShowsTheKickDialogToAUser() throws Exception {
        reply = "{\"result\":401,\"desc\":\"unknown session\"}";
        StatPrefs.getInstance().putBoolean("isLogin", true);
        UserPrefs.getInstance().putString("uid", "42");
        // A 401 reaches the callback rewritten as -11, after isLogin is cleared, the uid emptied
        // and a LoginDialog shown.
        assertEquals(-11, ResponseParser.getResultCode(send(new HashMap<>())));
        assertFalse(StatPrefs.getInstance().getBoolean("isLogin", true));
        assertEquals("", UserPrefs.getInstance().getUid());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // closing it lets the next kick show a dialog again
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
    }

    @Test
    public void code402EndsADeviceSessionSilently() throws Exception {
        reply = "{\"result\":402}";
        StatPrefs.getInstance().putBoolean("isDeviceLogin", true);
        UserPrefs.getInstance().putString("uid", "42");
        new RequestExecutor().send(new HttpRequest(activity, url, new HashMap<>(), 7, (r, request) -> result = r));
        // A 402 never calls back, so the loop waits for the uid to be cleared instead, for up to
        // about 1 second.
        for (int i = 0; i < 100 && !UserPrefs.getInstance().getUid().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("", UserPrefs.getInstance().getUid());
        assertNull(result);
        // Unlike 401, no dialog is shown: the device session ends without telling the user.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void code100ShowsItsDescAndGoesOnAsSuccess() throws Exception {
        reply = "{\"result\":100,\"desc\":\"请稍后\",\"content\":{\"headicon\":\"a/100.png\"}}";
        String result = send(new HashMap<>());
        // The 100 reaches the callback as 200 with its content kept, after its desc has been shown
        // as a toast.
        assertEquals(200, ResponseParser.getResultCode(result));
        assertEquals("a/100.png", ResponseParser.extractContentField(result, "headicon", false));
        assertEquals("请稍后", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyWithoutAContentObjectReadsAsEmptyFields() {
        // buildResult(-9, "") makes a reply with no content object; reading any field from it
        // gives "" instead of throwing.
        assertEquals("", ResponseParser.extractContentField(ResponseParser.buildResult(-9, ""), "headicon", false));
    }

    @Test
    public void aTransportFailureGivesMinus9() throws Exception {
        // With the server stopped the connection fails, yet the executor still calls back, with a
        // -9 result.
        server.stop(0);
        assertEquals(-9, ResponseParser.getResultCode(send(new HashMap<>())));
    }
}
