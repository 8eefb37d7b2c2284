/*
 * Drives the launch flow through Host against the test backend. The welcome screen needs
 * /appconfig, /login/templogin and /userinfo/lockinfo to succeed before it opens MainActivity. The
 * positive tests launch until main, then compare the screen or the stored prefs with what
 * ServerCalls fetches from the same server using the stored session. The negative tests queue
 * failing replies with backend.answerNext before starting WelcomeActivity directly. They then
 * check that nothing further starts, and which toast or stored flag is left behind.
 */
package com.solvolio.app.zwtlp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvolio.app.zwtlp.AppTestCase;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.ServerCalls;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.activity.common.WelcomeActivity;

import start.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The startup, from the launcher through the device login to the main screen.
 */
public class StartupTest extends AppTestCase {

    @Test
    public void startupEndsOnMainWithTheDeviceLoginStored() throws Exception {
        // Host.launchUntil starts from the launcher and returns the MainActivity once it is up.
        MainActivity main = Host.launchUntil(MainActivity.class);
        assertTrue(StatPrefs.getInstance().getBoolean("isDeviceLogin", false));
        assertEquals(Host.DEVICE_ID, StatPrefs.getInstance().getString("imei", ""));
        assertFalse(UserPrefs.getInstance().getUid().isEmpty());
        // the stored session is the one the server keeps for this device
        assertEquals(200, ServerCalls.post("/userinfo/lockinfo").get("result").getAsInt());
        // The first bottom tab is selected on arrival.
        assertTrue(main.findViewById(R.id.home_index1).isSelected());
    }

    @Test
    public void theTodayTabShowsTheScoresTheServerComputed() throws Exception {
        MainActivity main = Host.launchUntil(MainActivity.class);
        // The expected scores come from the server's own /tarot/today reply, so the test holds for
        // whatever values it computes.
        JsonArray scores = ServerCalls.post("/tarot/today").getAsJsonObject("content")
                .getAsJsonObject("jinriyunshi").getAsJsonArray("score");
        // The scores fill in asynchronously; the test waits until the fifth field has text, then
        // compares the first and the fifth, each shown as the number followed by 分.
        assertTrue(Host.waitUntil(() -> ((TextView) main.findViewById(R.id.home_score_5)).getText().length() > 0));
        assertEquals(scores.get(0).getAsJsonObject().get("score").getAsString() + "分",
                ((TextView) main.findViewById(R.id.home_score_1)).getText().toString());
        assertEquals(scores.get(4).getAsJsonObject().get("score").getAsString() + "分",
                ((TextView) main.findViewById(R.id.home_score_5)).getText().toString());
    }

    @Test
    public void theTodayTabShowsALunarProfileByItsLunarDate() throws Exception {
        MainActivity main = Host.launchUntil(MainActivity.class);
        // Stores a new birthday on the server with type 2 and isleap 0, then reads the
        // lbirthday_string the server now reports for it.
        ServerCalls.post("/userinfo/changebirthday", "birthday", "1990-05-01 08:00:00", "type", "2", "isleap", "0");
        String lunar = ServerCalls.post("/tarot/today").getAsJsonObject("content")
                .getAsJsonObject("defaultcesuan").get("lbirthday_string").getAsString();
        // The refresh flag, together with switching away and back to the first tab, makes the home
        // page reload and pick up the changed birthday.
        UserPrefs.getInstance().putBoolean("refresh_home_data", true);
        main.findViewById(R.id.home_index2).performClick();
        main.findViewById(R.id.home_index1).performClick();
        TextView birthday = main.findViewById(R.id.cs_birthday1);
        assertTrue(Host.waitUntil(() -> birthday.getText().toString().equals(lunar)));
    }

    /**
     * Queues one 500 /appconfig reply per failure, sets up the device, and starts WelcomeActivity
     * directly instead of going through the launcher.
     */
    private Activity welcomeAfterConfigReplies(int failures) {
        for (int i = 0; i < failures; i++) {
            backend.answerNext("/appconfig", 500, "服务暂不可用", new JsonObject());
        }
        Host.setUpDevice();
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
    }

    @Test
    public void aFailedConfigIsAskedForOnceMore() {
        Activity welcome = welcomeAfterConfigReplies(1);
        // With one failure queued, the second config request gets the normal reply and the flow
        // reaches MainActivity.
        Intent next = Host.waitForStart(welcome);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aDeviceWhoseIdIsAlreadyStoredGoesOnWhenThePhonePermissionIsGrantedAgain() {
        // The device id is already stored under imei before the start; the flow must still go on
        // to main.
        StatPrefs.getInstance().putString("imei", Host.DEVICE_ID);
        Intent next = Host.waitForStart(welcomeAfterConfigReplies(0));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSecondFailedConfigLeavesTheAppOnTheSplash() {
        Activity welcome = welcomeAfterConfigReplies(2);
        // Two failures leave nothing started within 3 seconds: the reply's desc is shown as a
        // toast and the splash stays open.
        assertNull(Host.waitForStart(welcome, 3000));
        assertEquals("服务暂不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void aRefusedDeviceLoginShowsWhyAndStops() {
        // A 400 from the device login is shown as a toast, nothing starts, and isDeviceLogin stays
        // false.
        backend.answerNext("/login/templogin", 400, "设备号无效", new JsonObject());
        Activity welcome = welcomeAfterConfigReplies(0);
        assertNull(Host.waitForStart(welcome, 3000));
        assertEquals("设备号无效", ShadowToast.getTextOfLatestToast());
        assertFalse(StatPrefs.getInstance().getBoolean("isDeviceLogin", false));
    }

    @Test
    public void lockInfoWithoutItsListsDoesNotOpenMain() {
        // This lock info reply carries only an empty paylist; main does not open, even though the
        // device login before it was stored.
        JsonObject noLists = new JsonObject();
        noLists.add("paylist", new JsonArray());
        backend.answerNext("/userinfo/lockinfo", 200, "", noLists);
        Activity welcome = welcomeAfterConfigReplies(0);
        assertNull(Host.waitForStart(welcome, 3000));
        assertTrue(StatPrefs.getInstance().getBoolean("isDeviceLogin", false));
    }
}
