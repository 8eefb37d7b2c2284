/*
 * Tests the update flow. The backend publishes a higher version code with notes and a package.
 * Launching until MainActivity then shows a CommonDialog with those notes. Its done button
 * downloads the package and starts the system installer on the downloaded file. After each test
 * the published version goes back to 1 with no package, so the update offer does not carry into
 * other tests.
 */
package com.solvolio.app.zwtlp.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solvolio.app.zwtlp.AppTestCase;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.App;
import com.solvolio.app.zwtlp.ui.dialog.CommonDialog;
import com.solvolio.app.zwtlp.ui.dialog.DownloadDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import start.Host;

public class UpdateTest extends AppTestCase {

    @After
    public void unpublish() {
        backend.publishVersion(1, "1.0.0", "", false, null);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "zwtlp 1.1.0".getBytes(StandardCharsets.UTF_8);
        // Version code 2 is above the version 1 that is put back after each test, so the launch
        // sees an update.
        backend.publishVersion(2, "1.1.0", "修复了已知问题", true, apk);
        MainActivity main = Host.launchUntil(MainActivity.class);
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_done).performClick();
        Intent[] install = new Intent[1];
        // The install intent is a VIEW of the APK type; its data names the downloaded file, which
        // must sit in the app's temp directory with exactly the bytes the backend served.
        assertTrue(Host.waitUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        String apkName = install[0].getData().getLastPathSegment();
        assertArrayEquals(apk, Files.readAllBytes(new File(App.getTempDir(), apkName).toPath()));
    }

    @Test
    public void aFailedDownloadClosesItsProgress() {
        // A one-byte package is published so the dialog appears; it is then withdrawn, and
        // clicking done must show a DownloadDialog that closes on its own when the fetch fails.
        backend.publishVersion(2, "1.1.0", "修复了已知问题", true, new byte[]{1});
        Host.launchUntil(MainActivity.class);
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        // the package is withdrawn before it is fetched
        backend.publishVersion(2, "1.1.0", "修复了已知问题", true, null);
        dialog.findViewById(R.id.tv_done).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadDialog);
        assertTrue(Host.waitUntil(() -> !progress.isShowing()));
    }
}
