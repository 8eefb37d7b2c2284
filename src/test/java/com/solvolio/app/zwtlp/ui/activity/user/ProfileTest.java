/*
 * Exercises the Me tab and the settings, password, bills and about screens for a guest or a
 * logged-in user, checking each change on screen and, where it is stored, on the server. Server
 * values are read back through member, which logs in again over /login and returns content.member.
 * Dialogs opened by the screens are reached through ShadowDialog.getLatestDialog, and list choices
 * are made by position with performItemClick, so the tests depend on the order of those lists. The
 * about test republishes version 1 with 1.0.0 in a finally block, so later checks again find no
 * newer version.
 */
package com.solvolio.app.zwtlp.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvolio.app.zwtlp.AppTestCase;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.ServerCalls;
import com.solvolio.app.zwtlp.tool.util.Hasher;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.activity.MainActivity;
import com.solvolio.app.zwtlp.ui.activity.common.DateActivity;
import com.solvolio.app.zwtlp.ui.activity.login.LoginAvtivity;
import com.solvolio.app.zwtlp.ui.dialog.CommonDialog;
import com.solvolio.app.zwtlp.ui.dialog.SettingDialog;
import com.solvolio.app.zwtlp.ui.dialog.TextEditDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import start.Host;

public class ProfileTest extends AppTestCase {

    /**
     * Opens the Me tab, home_index4, and then its settings entry; main must already be launched.
     */
    private SetingsActivity openSettings(MainActivity main) {
        main.findViewById(R.id.home_index4).performClick();
        main.findViewById(R.id.tv_user_settings).performClick();
        return next(SetingsActivity.class);
    }

    /**
     * Type 2 is the password login used throughout, with the password hashed exactly as the app
     * stores it.
     */
    private JsonObject member(String mobile, String password) throws Exception {
        return ServerCalls.post("/login", "mobile", mobile, "type", "2", "password", Hasher.hash(password))
                .getAsJsonObject("content").getAsJsonObject("member");
    }

    @Test
    public void theMeTabSendsAGuestToTheLoginScreen() {
        MainActivity main = Host.launchUntil(MainActivity.class);
        main.findViewById(R.id.home_index4).performClick();
        // A guest sees the 点击登录 placeholder instead of a user name.
        assertEquals("点击登录", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        // The bills entry needs an account, so a guest's tap must land on the login screen.
        main.findViewById(R.id.tv_user_bills).performClick();
        next(LoginAvtivity.class);
    }

    @Test
    public void theAvatarPickedFromTheAlbumIsUploadedAndServedBack() throws Exception {
        MainActivity main = logIn(registered("pass1234"), "pass1234");
        SetingsActivity settings = openSettings(main);
        // onClickItem1 opens the avatar menu, and item 1 of its list starts the album pick.
        settings.onClickItem1(null);
        SettingDialog menu = (SettingDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.seting_dialog_listview);
        items.performItemClick(null, 1, 1);
        // A one-element array lets the lambda keep the intent it finds.
        Intent[] pick = new Intent[1];
        // Permissions are granted again on every poll until an ACTION_PICK intent shows up; other
        // started intents are passed over.
        assertTrue(Host.waitUntil(() -> {
            Host.allowPermissions(settings);
            Intent next = shadowOf(settings).getNextStartedActivity();
            if (next != null && Intent.ACTION_PICK.equals(next.getAction())) {
                pick[0] = next;
            }
            return pick[0] != null;
        }));
        // A 40 by 30 PNG written to the cache dir is the picture the album returns.
        File picture = new File(settings.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the pick request with RESULT_OK and the file URI hands the picture to the
        // settings screen to upload.
        shadowOf(settings).receiveResult(pick[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The stored head icon is a server path beginning with avatar/, which is appended to the
        // zwtlp.resourceRoot property to fetch it.
        assertTrue(Host.waitUntil(() -> UserPrefs.getInstance().getHeadIcon().startsWith("avatar/")));
        HttpURLConnection served = (HttpURLConnection) new URL(System.getProperty("zwtlp.resourceRoot") + UserPrefs.getInstance().getHeadIcon()).openConnection();
        // A 200 shows the uploaded file is served at that path.
        assertEquals(200, served.getResponseCode());
    }

    @Test
    public void nameSexAndBirthdayAreStoredByTheServerAndShown() throws Exception {
        String mobile = registered("pass1234");
        SetingsActivity settings = openSettings(logIn(mobile, "pass1234"));
        settings.findViewById(R.id.tv_name).performClick();
        TextEditDialog nameDialog = (TextEditDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.tv_content)).setText("小紫");
        // The name label is polled because it may change only after the save returns.
        nameDialog.findViewById(R.id.tv_done).performClick();
        TextView name = settings.findViewById(R.id.tv_name);
        assertTrue(Host.waitUntil(() -> name.getText().toString().equals("小紫")));

        settings.onClickItem3(null);
        ListView sexes = ShadowDialog.getLatestDialog().findViewById(R.id.seting_dialog_listview);
        // Item 1 of the sex list gives 女, which the server stores as 2.
        sexes.performItemClick(null, 1, 1);
        TextView sex = settings.findViewById(R.id.tv_sex);
        assertTrue(Host.waitUntil(() -> sex.getText().toString().equals("女")));

        settings.onClickItem4(null);
        DateActivity date = next(DateActivity.class);
        // Confirming without turning any wheel keeps the picker's initial date.
        date.findViewById(R.id.okButton).performClick();
        TextView birthday = settings.findViewById(R.id.tv_birthday);
        // The label has the form yyyy-MM-dd HH:00, the same string the server returns as
        // birthday_string.
        assertTrue(Host.waitUntil(() -> birthday.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:00")));

        JsonObject member = member(mobile, "pass1234");
        assertEquals("小紫", member.get("username").getAsString());
        assertEquals("2", member.get("sex").getAsString());
        assertEquals(birthday.getText().toString(), member.get("birthday_string").getAsString());
    }

    /** The user turns a wheel of the picker to a value. */
    private static void turn(DateActivity date, int id, int value) {
        NumberPicker picker = date.findViewById(id);
        int old = picker.getValue();
        picker.setValue(value);
        // setValue alone does not fire the change listener, so the callback is called by hand with
        // the old and new values, as a real turn would.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    @Test
    public void theBirthdayPickerConfirmsTheDayItsWheelsShow() throws Exception {
        SetingsActivity settings = openSettings(logIn(registered("pass1234"), "pass1234"));
        TextView birthday = settings.findViewById(R.id.tv_birthday);
        settings.onClickItem4(null);
        DateActivity date = next(DateActivity.class);
        // 2000-02-29 exists, but once the year becomes 2001 February has 28 days, so the confirmed
        // day must drop to 28.
        turn(date, R.id.year_picker, 2000);
        turn(date, R.id.month_picker, 2);
        turn(date, R.id.day_picker, 29);
        turn(date, R.id.year_picker, 2001);
        date.findViewById(R.id.okButton).performClick();
        assertTrue(Host.waitUntil(() -> birthday.getText().toString().startsWith("2001-02-28 ")));

        settings.onClickItem4(null);
        date = next(DateActivity.class);
        // January 31 moved to April, which has 30 days, must come out as the 30th.
        turn(date, R.id.year_picker, 2001);
        turn(date, R.id.month_picker, 1);
        turn(date, R.id.day_picker, 31);
        turn(date, R.id.month_picker, 4);
        date.findViewById(R.id.okButton).performClick();
        assertTrue(Host.waitUntil(() -> birthday.getText().toString().startsWith("2001-04-30 ")));
    }

    @Test
    public void thePasswordIsChangedWhenTheOldOneIsRight() throws Exception {
        String mobile = registered("pass1234");
        SetingsActivity settings = openSettings(logIn(mobile, "pass1234"));
        settings.onClickItem5(null);
        ModifyPwAvtivity modify = next(ModifyPwAvtivity.class);
        type(modify, R.id.et_pw1, "wrong999");
        type(modify, R.id.et_pw2, "newpass9");
        type(modify, R.id.et_pw3, "newpass8");
        // The mismatch between pw2 and pw3 is caught before any request is made, so the toast can
        // be read at once.
        modify.onDoneListener(null);
        assertEquals("两次输入密码不相同", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_pw3, "newpass9");
        Host.waitUntil(() -> false, 2100);
        modify.onDoneListener(null);
        // Now the fields agree and the server judges the old password, so the toast is awaited.
        assertTrue(Host.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        type(modify, R.id.et_pw1, "pass1234");
        Host.waitUntil(() -> false, 2100);
        modify.onDoneListener(null);
        // On success the screen finishes, and the new password then logs in with result 200.
        assertTrue(Host.waitUntil(modify::isFinishing));
        assertEquals(200, ServerCalls.post("/login", "mobile", mobile, "type", "2", "password", Hasher.hash("newpass9")).get("result").getAsInt());
    }

    @Test
    public void billsArePagedUntilAnEmptyPage() throws Exception {
        String mobile = registered("pass1234");
        MainActivity main = logIn(mobile, "pass1234");
        // Questions 102 and 103 are bought and their orders settled through backend, which gives
        // two bills.
        for (String question : new String[]{"102", "103"}) {
            backend.settle(ServerCalls.post("/payment/tarotbuy", "id", question)
                    .getAsJsonObject("content").get("ordernum").getAsString());
        }
        main.findViewById(R.id.home_index4).performClick();
        main.findViewById(R.id.tv_user_bills).performClick();
        OrderListActivity bills = next(OrderListActivity.class);
        ListView list = bills.findViewById(R.id.listview);
        // Three rows are the two bills plus the footer at position 2.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getCount() == 3));
        // Child 0 of the footer row is the label that both shows the load state and takes the tap.
        TextView footer = (TextView) ((android.view.ViewGroup) list.getAdapter().getView(2, null, list)).getChildAt(0);
        // the user taps for the next page until the list says it is complete: that page is empty
        assertTrue(Host.waitUntil(() -> {
            if (footer.getText().toString().equals("点击加载更多")) {
                footer.performClick();
            }
            return footer.getText().toString().equals("已经加载完毕");
        }));
        // The extra page added no rows, so the count stays at 3.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void aboutReportsTheNewestVersionAndOffersANewerOne() {
        MainActivity main = Host.launchUntil(MainActivity.class);
        main.findViewById(R.id.home_index4).performClick();
        main.findViewById(R.id.tv_user_about).performClick();
        AboutActivity about = next(AboutActivity.class);
        about.findViewById(R.id.check_update).performClick();
        // With only the initial version published, the check reports that the app is up to date.
        assertTrue(Host.waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        // Publishing version code 2 makes the next check find a newer release, whose notes fill
        // the dialog's tv_content.
        backend.publishVersion(2, "1.1.0", "新版本", false, new byte[]{1});
        try {
            // The 2100 ms pause separates the second check from the first check's toast.
            Host.waitUntil(() -> false, 2100);
            about.findViewById(R.id.check_update).performClick();
            assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog));
            assertEquals("新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        } finally {
            backend.publishVersion(1, "1.0.0", "", false, null);
        }
    }
}
