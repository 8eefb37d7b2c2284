package com.solvolio.app.zwtlp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.http.client.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appFromTheManifestSetsUpRequestParamsAndDirectories() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        String others = HttpManager.getInstance().getCommonParams().urlParams.get("Others");
        String[] fields = others.split("\\|");
        assertEquals(10, fields.length);
        assertEquals("Android", fields[0]);
        // the channel is the manifest's UMENG_CHANNEL, read as an int
        assertEquals("1001", fields[2]);
        assertEquals("YOUR_APP_ID", HttpManager.getInstance().getCommonParams().urlParams.get("Appid"));
        assertTrue(new File(AppConfig.StoragePaths.tempDir).isDirectory());
        assertTrue(new File(AppConfig.StoragePaths.logDir).isDirectory());
    }
}
