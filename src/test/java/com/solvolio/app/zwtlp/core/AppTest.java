/*
 * Robolectric tests of the application object that the manifest declares. The first test checks
 * that it fills the HTTP client's common request params and creates the storage directories when
 * it starts. The second checks that its tracking of the top activity survives another screen of
 * the same class being closed.
 */
package com.solvolio.app.zwtlp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.http.client.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appFromTheManifestSetsUpRequestParamsAndDirectories() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        String others = HttpManager.getInstance().getCommonParams().urlParams.get("Others");
        // Others holds ten fields separated by "|" and must be split on an escaped pipe; the
        // platform comes first.
        String[] fields = others.split("\\|");
        assertEquals(10, fields.length);
        assertEquals("Android", fields[0]);
        // the channel is the manifest's UMENG_CHANNEL, read as an int
        assertEquals("1001", fields[2]);
        assertEquals("YOUR_APP_ID", HttpManager.getInstance().getCommonParams().urlParams.get("Appid"));
        // No test code creates these directories, so they exist only because the application made
        // them on start.
        assertTrue(new File(AppConfig.StoragePaths.tempDir).isDirectory());
        assertTrue(new File(AppConfig.StoragePaths.logDir).isDirectory());
    }

    @Test
    public void closingOneOfTwoScreensOfAClassKeepsTheOtherTracked() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Both screens are instances of the same Activity class; destroying the second must leave
        // the first tracked both by getTopActivity and by the static currentActivity.
        second.pause().stop().destroy();
        assertSame(first, App.getInstance().getTopActivity());
        assertSame(first, App.currentActivity);
    }
}
