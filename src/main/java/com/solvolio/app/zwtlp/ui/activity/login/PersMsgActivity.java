/*
 * Collects the user's birthday and sex after registration and sends them to the server before
 * opening the main screen. Tapping the birthday row opens DateActivity and registers a callback.
 * That callback fills birthdayValue, typeValue, leapValue and the label. The two sex rows act as a
 * pair in which one row is selected. The confirm button requires a chosen birthday, then
 * saveProfile posts the four values as request type 0. onResponse either shows the server message
 * or clears the activity stack and opens MainActivity.
 */
package com.solvolio.app.zwtlp.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.App;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.ui.activity.MainActivity;
import com.solvolio.app.zwtlp.ui.activity.common.DateActivity;

import java.util.HashMap;

public class PersMsgActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout birthdayLine, sexBoyLine, sexGirlLine;
    private TextView birthdayText, sureButton;

    /**
     * Birthday in the format sent to the server, set only by the DateActivity callback; it stays
     * null until a date is confirmed.
     */
    private String birthdayValue;
    /**
     * Calendar type sent as the type parameter: 1 for a solar date and 2 for a lunar one; 0
     * remains only if no date was ever confirmed.
     */
    private String typeValue = "0";
    /**
     * Sent as isleap: 1 when the picked date is a leap month, otherwise 0; every confirmed pick
     * replaces the initial 1.
     */
    private String leapValue = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pers_msg);
        bindViews();
        initListeners();
    }

    private void bindViews() {
        setTitle("填写个人信息");
        birthdayLine = (LinearLayout) findViewById(R.id.birthday_line);
        birthdayText = (TextView) findViewById(R.id.birthday_text);
        sexBoyLine = (LinearLayout) findViewById(R.id.sex_boy_line);
        sexGirlLine = (LinearLayout) findViewById(R.id.sex_girl_line);
        sureButton = (TextView) findViewById(R.id.tv_sure);
    }

    private void initListeners() {
        // Boy is preselected, so getSexValue has an answer even if the user never taps a sex row.
        sexBoyLine.setSelected(true);
        sexGirlLine.setSelected(false);
        birthdayLine.setOnClickListener(this);
        sexBoyLine.setOnClickListener(this);
        sexGirlLine.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.birthday_line:
                Intent intent = new Intent(this, DateActivity.class);
                intent.putExtra("isShowHour", true);
                intent.putExtra("isShowChina", true);
                navigateWithIntent(DateActivity.class, intent);
                // The callback is registered statically after the navigation call and writes this
                // activity's fields when the user confirms in DateActivity; cancelling leaves the
                // earlier values as they were.
                DateActivity.setTextCallback(new DateActivity.DateTextCallback() {
                    @Override
                    public void onConfirmText(int year, int month, int day, int hour, boolean isSolar, boolean isLeap, String text) {
                        // Minutes are always 00; for example year 1990, month 12, day 25 and hour
                        // 14 give 1990-12-25 14:00.
                        birthdayValue = year + "-" + StringUtil.twoDigits(month) + "-" + StringUtil.twoDigits(day) + " " + StringUtil.twoDigits(hour) + ":00";
                        birthdayText.setText(text);
                        if (isLeap) {
                            leapValue = "1";
                        } else {
                            leapValue = "0";
                        }
                        if (isSolar) {
                            typeValue = "1";
                        } else {
                            typeValue = "2";
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.sex_boy_line:
                sexBoyLine.setSelected(true);
                sexGirlLine.setSelected(false);
                break;
            case R.id.sex_girl_line:
                sexBoyLine.setSelected(false);
                sexGirlLine.setSelected(true);
                break;
            case R.id.tv_sure:
                // The label is checked rather than birthdayValue; the same callback fills both.
                if (StringUtil.isEmpty(birthdayText.getText().toString())) {
                    showToast("请选择生日");
                    return;
                }
                saveProfile(birthdayValue, getSexValue(), typeValue, leapValue);
                break;
        }
    }

    private void saveProfile(String birth, String sex, String type, String isLeap) {
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("isleap", isLeap);
        map.put("birthday", birth);
        map.put("sex", sex);
        // Type 0 tags this request so onResponse can recognise its reply.
        requestManager.send(new HttpRequest(AppConfig.apiConfig.changeBirSexUrl, map, 0, this, this));
    }

    @Override
    public void onResponse(String results, HttpRequest httpRequest) {
        super.onResponse(results, httpRequest);
        dismissLoading();
        // Any result code other than 200 only shows the server's description, and the user stays
        // on this screen.
        if (ResponseParser.getResultCode(results) != 200) {
            showToast(ResponseParser.getResultDesc(results));
            return;
        }
        if (httpRequest.getType() == 0) {
            navigateTo(MainActivity.class);
            if (httpRequest.getParams().containsKey("pass")) {
                StatPrefs.getInstance().putString("Pw", httpRequest.getParams().get("temp321654987password"));
            }
            // Closing every tracked activity removes the registration screens, so MainActivity is
            // left as the screen shown.
            App.getInstance().finishAllActivities();
            navigateTo(MainActivity.class);
        }

    }

    /**
     * Maps the selected row to the sex parameter: 1 for the boy row, 2 otherwise.
     */
    private String getSexValue() {
        if (sexBoyLine.isSelected()) {
            return "1";
        } else {
            return "2";
        }
    }

    /**
     * Back does not return to registration; it closes every tracked activity and does not call
     * super.
     */
    @Override
    public void onBackPressed() {
        ((App) getApplication()).finishAllActivities();
    }
}
