package com.solvolio.app.zwtlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.solvolio.app.zwtlp.tool.util.Hasher;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;

import backend.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import start.Host;

/**
 * A test of the app on the backend replacement. The app keeps its preferences and some state in
 * statics that outlive Robolectric's per-test application, so each test starts them empty, as on
 * a new install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Backend backend;

    @Before
    public void setUpApp() throws Exception {
        backend = Backend.shared();
        // Reset before each test, because these statics outlive the per-test application.
        StatPrefs.getInstance().clearAll();
        UserPrefs.getInstance().clearAll();
        com.solvolio.app.zwtlp.core.App.currentActivity = null;
        com.solvolio.app.zwtlp.core.App.exitPending = false;
        com.solvolio.app.zwtlp.tool.common.ActionRouter.shareDialog = null;
    }

    private static final Random random = new Random();

    protected static String newMobile() {
        // "139" plus eight zero-padded digits; for example, 42 gives "13900000042", an 11-digit
        // number.
        return "139" + String.format("%08d", random.nextInt(100000000));
    }

    /** The code in the last SMS the server's gateway stand-in sent to the phone. */
    protected String smsCode(String mobile) {
        // The code is the first run of six digits in the last SMS sent to that phone.
        Matcher m = Pattern.compile("\\d{6}").matcher(backend.lastSms(mobile));
        assertTrue(m.find());
        return m.group();
    }

    /** A phone registered through the server's own paths. */
    protected String registered(String password) throws Exception {
        String mobile = newMobile();
        // The code has to be sent before /register so that smsCode finds an SMS.
        ServerCalls.post("/codesend", "mobile", mobile, "type", "2");
        // The password goes through Hasher.hash before it is sent.
        JsonObject reply = ServerCalls.post("/register", "mobile", mobile, "password", Hasher.hash(password),
                "checkcode", smsCode(mobile), "deviceid", "test");
        assertEquals(200, reply.get("result").getAsInt());
        return mobile;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The next activity the app starts, which must be of cls, started. */
    protected static <T extends Activity> T next(Class<T> cls) {
        Intent[] next = new Intent[1];
        // The one-slot array carries the started intent out of the lambda that waitUntil polls.
        assertTrue(Host.waitUntil(() -> (next[0] = Host.nextStarted()) != null));
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return cls.cast(Host.start(next[0]));
    }

    /** The app started and logged in with the phone's password on the login screen. */
    protected com.solvolio.app.zwtlp.ui.activity.MainActivity logIn(String mobile, String password) {
        Host.launchUntil(com.solvolio.app.zwtlp.ui.activity.MainActivity.class);
        com.solvolio.app.zwtlp.ui.activity.login.LoginAvtivity login = (com.solvolio.app.zwtlp.ui.activity.login.LoginAvtivity)
                Host.start(new Intent(RuntimeEnvironment.getApplication(), com.solvolio.app.zwtlp.ui.activity.login.LoginAvtivity.class));
        // Tab 1 is the one whose fields are et_pwd_phone and et_pwd_pwd.
        login.onTabSelected(((TabLayout) login.findViewById(R.id.tab_login)).getTabAt(1));
        type(login, R.id.et_pwd_phone, mobile);
        type(login, R.id.et_pwd_pwd, password);
        login.findViewById(R.id.tv_done).performClick();
        return next(com.solvolio.app.zwtlp.ui.activity.MainActivity.class);
    }
}
