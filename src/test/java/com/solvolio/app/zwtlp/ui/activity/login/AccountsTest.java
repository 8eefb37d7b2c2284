/*
 * Drives sign-up, log-in, password reset and session expiry through the real screens, with Host
 * starting activities and polling until a condition holds. Each outcome is checked both in local
 * prefs and on the server, by posting to /login or another endpoint through ServerCalls with the
 * hashed password. Verification codes are taken from backend.lastSms and smsCode after the SMS has
 * arrived, so every code-based flow first waits for that message. Pauses of 2100 ms before a
 * submit keep each new toast outside the two-second window noted below, so the latest toast is the
 * one being checked.
 */
package com.solvolio.app.zwtlp.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvolio.app.zwtlp.AppTestCase;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.ServerCalls;
import com.solvolio.app.zwtlp.tool.util.Hasher;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.activity.MainActivity;
import com.solvolio.app.zwtlp.ui.activity.common.DateActivity;
import com.solvolio.app.zwtlp.ui.dialog.LoginDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Host;

public class AccountsTest extends AppTestCase {
    /**
     * Launches MainActivity first so the login screen opens over a running app, then starts
     * LoginAvtivity directly and casts what Host.start returns.
     */
    private LoginAvtivity openLogin() {
        Host.launchUntil(MainActivity.class);
        return (LoginAvtivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginAvtivity.class));
    }

    @Test
    public void aNewPhoneRegistersAndFillsInItsBirthdayAndSex() throws Exception {
        MainActivity main = Host.launchUntil(MainActivity.class);
        main.findViewById(R.id.btn_toreg).performClick();
        RegAvtivity reg = next(RegAvtivity.class);
        String mobile = newMobile();
        type(reg, R.id.et_reg_phone, mobile);
        reg.findViewById(R.id.txt_send_code).performClick();
        // The code can only be read once the SMS exists, so this wait must come before
        // smsCode(mobile).
        assertTrue(Host.waitUntil(() -> backend.lastSms(mobile) != null));
        type(reg, R.id.et_reg_code, smsCode(mobile));
        type(reg, R.id.et_reg_pwd1, "abc12345");
        type(reg, R.id.et_reg_pwd2, "abc12345");
        // Finishing registration already logs the phone in, which is why isLogin is true on the
        // profile screen that follows.
        reg.findViewById(R.id.tv_done).performClick();

        PersMsgActivity pers = next(PersMsgActivity.class);
        assertTrue(StatPrefs.getInstance().getBoolean("isLogin", false));
        pers.findViewById(R.id.birthday_line).performClick();
        DateActivity date = next(DateActivity.class);
        // Picking a day and confirming writes the birthday back into pers; the endsWith check
        // below relies on the shown text ending in 时.
        date.findViewById(R.id.tv_day).performClick();
        date.findViewById(R.id.okButton).performClick();
        String text = ((TextView) pers.findViewById(R.id.birthday_text)).getText().toString();
        assertTrue(text, text.endsWith("时"));
        pers.findViewById(R.id.sex_girl_line).performClick();
        pers.findViewById(R.id.tv_sure).performClick();
        next(MainActivity.class);

        // Logging in again with type 2 returns the stored member, so sex and birthday are read
        // from the server rather than from the screen.
        JsonObject member = ServerCalls.post("/login", "mobile", mobile, "type", "2", "password", Hasher.hash("abc12345"))
                .getAsJsonObject("content").getAsJsonObject("member");
        // The girl line is stored as sex 2; only the first four characters of the shown birthday
        // are compared with lunar_birthday.
        assertEquals("2", member.get("sex").getAsString());
        assertEquals("2", member.get("birthday_type").getAsString());
        assertEquals(text.substring(0, 4), member.get("lunar_birthday").getAsString().substring(0, 4));
    }

    @Test
    public void logInByPassword() throws Exception {
        // The mobile from registered is used for both the UI login and the direct server calls.
        String mobile = registered("pass1234");
        logIn(mobile, "pass1234");
        assertTrue(StatPrefs.getInstance().getBoolean("isLogin", false));
        // A 200 from /userinfo/lockinfo is taken as the server accepting the session that was just
        // opened.
        assertEquals(200, ServerCalls.post("/userinfo/lockinfo").get("result").getAsInt());

        // the password is remembered, not as typed, and the field it fills in logs in again
        assertEquals(Hasher.hash("pass1234"), StatPrefs.getInstance().getString("Pw", ""));
        LoginAvtivity login = (LoginAvtivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginAvtivity.class));
        // Tab 1 is the password form. Only the phone is typed, so the remembered Pw must supply
        // the password for tv_done to reach MainActivity.
        login.onTabSelected(((TabLayout) login.findViewById(R.id.tab_login)).getTabAt(1));
        type(login, R.id.et_pwd_phone, mobile);
        login.findViewById(R.id.tv_done).performClick();
        next(MainActivity.class);
    }

    @Test
    public void logInByCode() throws Exception {
        String mobile = registered("pass1234");
        LoginAvtivity login = openLogin();
        type(login, R.id.et_code_phone, mobile);
        login.findViewById(R.id.txt_send_code).performClick();
        // The wait ends only when the SMS text contains 验证码 and the send button is disabled for
        // its countdown, so both the request and the lock are covered.
        assertTrue(Host.waitUntil(() -> backend.lastSms(mobile).contains("验证码")
                && !((TextView) login.findViewById(R.id.txt_send_code)).isEnabled()));
        // On this tab et_code_pwd takes the SMS code; no password is entered.
        type(login, R.id.et_code_pwd, smsCode(mobile));
        login.findViewById(R.id.tv_done).performClick();
        next(MainActivity.class);
        assertTrue(StatPrefs.getInstance().getBoolean("isLogin", false));
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        String mobile = registered("oldpass1");
        LoginAvtivity login = openLogin();
        login.findViewById(R.id.login_forget).performClick();
        ForgetPwAvtivity forget = next(ForgetPwAvtivity.class);
        type(forget, R.id.et_forget_phone, mobile);
        // tapped twice before the first code is sent, the button still counts down once a second
        TextView send = forget.findViewById(R.id.txt_send_code);
        send.performClick();
        send.performClick();
        // Both taps came before any SMS arrived. This wait confirms that a code was sent and that
        // the button is locked.
        assertTrue(Host.waitUntil(() -> backend.lastSms(mobile) != null && !send.isEnabled()));
        // A condition that never holds turns the wait into a plain 4000 ms pause.
        Host.waitUntil(() -> false, 4000);
        // All non-digits are stripped from the label. The countdown starts at 60, as the 45 s to
        // 15秒 case at the end shows, so after about four seconds a single one-per-second timer
        // still reads 55 or more, while a faster tick would fall below that.
        assertTrue(send.getText().toString(), Integer.parseInt(send.getText().toString().replaceAll("\\D", "")) >= 55);
        type(forget, R.id.et_forget_code, smsCode(mobile));
        type(forget, R.id.et_forget_pwd1, "newpass1");
        type(forget, R.id.et_forget_pwd2, "newpass1");
        // The handler is called with a null view, which works only while it ignores that argument.
        forget.onDoneListener(null);
        assertTrue(Host.waitUntil(forget::isFinishing));
        // The old password now gets result 400 and the new one 200, so the reset reached the
        // server.
        assertEquals(400, ServerCalls.post("/login", "mobile", mobile, "type", "2", "password", Hasher.hash("oldpass1")).get("result").getAsInt());
        assertEquals(200, ServerCalls.post("/login", "mobile", mobile, "type", "2", "password", Hasher.hash("newpass1")).get("result").getAsInt());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsEndsAtTheLoginPrompt() throws Exception {
        String mobile = registered("pass1234");
        MainActivity main = logIn(mobile, "pass1234");
        // the same phone logs in elsewhere, which ends this session
        String uid = UserPrefs.getInstance().getUid();
        // This direct server login for the same phone is the login elsewhere; its response is not
        // used.
        ServerCalls.post("/login", "mobile", mobile, "type", "2", "password", Hasher.hash("pass1234"));
        // After the tab round trip, loadData is called on fragment 0 with the now stale session,
        // and its rejection is what must raise the LoginDialog.
        main.selectTab(1);
        main.selectTab(0);
        ((com.solvolio.app.zwtlp.ui.home.TodayFragment) main.getSupportFragmentManager().getFragments().get(0)).loadData();
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing()));
        // With default true, this passes only if isLogin was stored as false, not merely if it is
        // absent.
        assertFalse(StatPrefs.getInstance().getBoolean("isLogin", true));
        assertEquals("", UserPrefs.getInstance().getUid());
        assertFalse(uid.isEmpty());
        // The dialog's tv_done must lead to the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        next(LoginAvtivity.class);
    }

    @Test
    public void registeringChecksEachFieldInTurn() {
        MainActivity main = Host.launchUntil(MainActivity.class);
        RegAvtivity reg = (RegAvtivity) Host.start(new Intent(main, RegAvtivity.class));
        // With every field empty, the first check to fire is the one for the phone number.
        reg.onDoneListener(null);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_reg_phone, newMobile());
        // Any six-digit code passes the local checks, so the five-character password is the next
        // thing to fail.
        type(reg, R.id.et_reg_code, "123456");
        type(reg, R.id.et_reg_pwd1, "12345");
        // the screen shows at most one toast in two seconds
        Host.waitUntil(() -> false, 2100);
        reg.onDoneListener(null);
        assertEquals("您输入的密码不能少于6位!", ShadowToast.getTextOfLatestToast());
        // Thirteen characters is above the 6 to 12 range named in the message.
        type(reg, R.id.et_reg_pwd1, "1234567890123");
        Host.waitUntil(() -> false, 2100);
        reg.onDoneListener(null);
        assertEquals("密码由6-12位数字或字母组成!", ShadowToast.getTextOfLatestToast());
        // A six-character password passes the length rule, which leaves the mismatch between pwd1
        // and pwd2 as the only error.
        type(reg, R.id.et_reg_pwd1, "123456");
        type(reg, R.id.et_reg_pwd2, "654321");
        Host.waitUntil(() -> false, 2100);
        reg.onDoneListener(null);
        assertEquals("您两次输入的密码不一致，请重新输入!", ShadowToast.getTextOfLatestToast());
        // No screen was started, so none of the refused submits went on to the next step.
        assertNull(Host.nextStarted());
    }

    @Test
    public void aWrongCodeIsRefusedByTheServer() throws Exception {
        String mobile = newMobile();
        MainActivity main = Host.launchUntil(MainActivity.class);
        RegAvtivity reg = (RegAvtivity) Host.start(new Intent(main, RegAvtivity.class));
        type(reg, R.id.et_reg_phone, mobile);
        reg.findViewById(R.id.txt_send_code).performClick();
        assertTrue(Host.waitUntil(() -> backend.lastSms(mobile) != null));
        // Whichever of 000000 and 000001 differs from the real code is typed, so the wrong code
        // can never match by chance.
        String wrong = smsCode(mobile).equals("000000") ? "000001" : "000000";
        type(reg, R.id.et_reg_code, wrong);
        type(reg, R.id.et_reg_pwd1, "abc12345");
        type(reg, R.id.et_reg_pwd2, "abc12345");
        Host.waitUntil(() -> false, 2100);
        reg.onDoneListener(null);
        // The refusal comes back from the server, so the toast is polled for instead of being read
        // at once.
        assertTrue(Host.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // With default false, the flag must be absent or stored as false.
        assertFalse(StatPrefs.getInstance().getBoolean("isLogin", false));
    }

    @Test
    public void theResendCountdownGoesOnWhenTheScreenIsOpenedAgain() {
        MainActivity main = Host.launchUntil(MainActivity.class);
        // A code requested 45 s ago should make the screen resume at 60 - 45 = 15 seconds with the
        // button locked.
        StatPrefs.getInstance().putLong("LoginCodeTime", System.currentTimeMillis() - 45000);
        LoginAvtivity login = (LoginAvtivity) Host.start(new Intent(main, LoginAvtivity.class));
        TextView send = login.findViewById(R.id.txt_send_code);
        assertTrue(Host.waitUntil(() -> send.getText().toString().trim().equals("15秒")));
        assertFalse(send.isEnabled());
        // 61 s ago is past the 60-second window, so the next screen should open with the button
        // enabled again.
        StatPrefs.getInstance().putLong("LoginCodeTime", System.currentTimeMillis() - 61000);
        LoginAvtivity later = (LoginAvtivity) Host.start(new Intent(main, LoginAvtivity.class));
        // The 1200 ms pause gives any resumed timer time to run before the label is checked.
        Host.waitUntil(() -> false, 1200);
        assertTrue(later.findViewById(R.id.txt_send_code).isEnabled());
        assertEquals("获取验证码", ((TextView) later.findViewById(R.id.txt_send_code)).getText().toString());
    }
}
