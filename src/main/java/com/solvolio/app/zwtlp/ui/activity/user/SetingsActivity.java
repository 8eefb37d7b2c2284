/*
 * Lets the user change their avatar, name, sex and birthday, and opens the password screen. Each
 * change is sent to the server, and a reply with result code 200 is written into UserPrefs.
 * refreshUserInfo then redraws the screen from UserPrefs, not from the reply. The avatar path runs
 * from a two-item menu, through camera or gallery capture with crop, to takeSuccess and then
 * uploadHeadIcon. The birthday path opens DateActivity and gets its result through a static
 * callback. The sex value chosen in the menu is kept in a field so onResponse can store it when
 * the server confirms.
 */
package com.solvolio.app.zwtlp.ui.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jph.takephoto.model.TResult;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.entry.ChangeBirthdayEntry;
import com.solvolio.app.zwtlp.tool.common.PermissionChecker;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.tool.image.ImageLoader;
import com.solvolio.app.zwtlp.tool.util.DisplayUtil;
import com.solvolio.app.zwtlp.tool.util.Logger;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.activity.base.BasePhotoActivity;
import com.solvolio.app.zwtlp.ui.activity.common.DateActivity;
import com.solvolio.app.zwtlp.ui.dialog.SettingDialog;
import com.solvolio.app.zwtlp.ui.dialog.TextEditDialog;

import java.io.File;
import java.util.HashMap;

/**
 * Screen for editing the user's profile: avatar, name, sex and birthday. Each server call carries
 * a request code (0 avatar, 1 birthday, 3 sex, 4 name) that onResponse uses to route the
 * reply.
 */
public class SetingsActivity extends BasePhotoActivity {
    private ImageView headIcon;
    private TextView nameText;
    private TextView sexText;
    private TextView birthdayText;


    /**
     * Holds whichever menu was opened last, photo or sex; the item listeners dismiss it through
     * this field, so opening a new menu replaces the reference.
     */
    private SettingDialog settingDialog;
    /**
     * Value last sent by updateSex; onResponse saves this field, not the server reply, so a second
     * pick before the first reply arrives changes what gets saved.
     */
    private String sex;
    //拍照和选择照片的路径
    private String photoPath;
    /**
     * Rebuilt before every capture or gallery pick and passed as the crop output target.
     */
    private Uri photoUri;

    /**
     * Created anew on every camera-permission check.
     */
    public PermissionChecker permissionChecker;
    private String[] photoMenuItems = {"拍照上传", "相册选择"};
    /**
     * The position in this array plus one is the value sent to the server: the first item sends
     * "1", the second "2".
     */
    private String[] sexItems = new String[]{"男", "女"};

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_strings);
        setTitle("我的信息");
    }

    @Override
    protected void initData() {
        // The findViewById lookups need the layout that initViews set on the activity.
        super.initData();
        headIcon = (ImageView) findViewById(R.id.iv_header);
        sexText = (TextView) findViewById(R.id.tv_sex);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        nameText = (TextView) findViewById(R.id.tv_name);
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens with the cached name filled in; only result code 1 sends an
                // update, and any other code leaves the name unchanged.
                TextEditDialog dialog = new TextEditDialog(SetingsActivity.this);
                dialog.setTitleText("修改姓名");
                dialog.setContentText(UserPrefs.getInstance().getString("username", ""));
                dialog.setListener(new TextEditDialog.OnTextResultListener() {
                    @Override
                    public void onTextResult(int code, String content) {
                        if (code == 1) {
                            updateUsername(content);
                        }
                    }
                });
                dialog.showDialog();
            }
        });
        refreshUserInfo();

    }

    private void refreshUserInfo() {
        // Every field is read back from UserPrefs, so the screen shows only what has been stored,
        // whether by onResponse or by other screens.
        ImageLoader.loadCircleImage(this, UserPrefs.getInstance().getString("headicon", ""), headIcon);
        nameText.setText(UserPrefs.getInstance().getString("username", ""));
        sexText.setText(UserPrefs.getInstance().getSex());
        // The default text is used only when no birthdayText is stored yet.
        birthdayText.setText(StringUtil.toText(UserPrefs.getInstance().getString("birthdayText", "未填写")));
    }

    public void onClickItem1(View view) {
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The camera is used only if permission is already granted; otherwise nothing is
                // picked here, and the capture is retried in onRequestPermissionsResult for
                // request code 3.
                if (position == 0) {
                    if (checkCameraPermission()) {
                        photoUri = buildPhotoUri();
                        getTakePhoto().onPickFromCaptureWithCrop(photoUri, createCropOptions());
                    }
                } else {
                    photoUri = buildPhotoUri();
                    getTakePhoto().onPickFromGalleryWithCrop(photoUri, createCropOptions());
                }
                settingDialog.dismiss();
            }
        };
        settingDialog = new SettingDialog(this, "", photoMenuItems, onItemClickListener);
        settingDialog.show();
        // The width is set after show() to three quarters of the screen; with a 1080 px screen
        // this gives 3 * 1080 / 4 = 810. Multiplying before dividing keeps the integer result
        // exact.
        WindowManager.LayoutParams p = settingDialog.getWindow().getAttributes();
        p.width = 3 * DisplayUtil.getScreenWidth(this) / 4;
        settingDialog.getWindow().setAttributes(p);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The compressed image path is used, so the compressed file is what gets uploaded.
        photoPath = result.getImage().getCompressPath();
        uploadHeadIcon();
    }

    public void uploadHeadIcon() {
        // The loading indicator is shown before the file check; a missing file takes it down
        // again, otherwise onResponse dismisses it.
        showLoading();
        File file = new File(photoPath);
        if (!file.exists()) {
            dismissLoading();
            showToast("图片选择出错，请重新添加");
            return;
        }
        HashMap<String, File> fileMap = new HashMap<>();
        fileMap.put("file", file);
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", UserPrefs.getInstance().getSessionId());
        params.put("uid", UserPrefs.getInstance().getUid());
        // Request code 0 marks the avatar upload for onResponse.
        HttpRequest httpRequest = new HttpRequest(this, AppConfig.apiConfig.changeIconUrl, params, 0, this);
        requestManager.send(httpRequest, fileMap);
    }

    /**
     * 修改性别
     */
    public void onClickItem3(View view) {
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 gives "1" and position 1 gives "2"; the same string is kept in the
                // field for onResponse.
                sex = StringUtil.toText(position + 1);
                updateSex(sex);
                settingDialog.dismiss();
            }
        };
        settingDialog = new SettingDialog(this, "", sexItems, onItemClickListener);
        settingDialog.show();
        WindowManager.LayoutParams p = settingDialog.getWindow().getAttributes();
        p.width = 3 * DisplayUtil.getScreenWidth(this) / 4;
        settingDialog.getWindow().setAttributes(p);
    }

    /**
     * 修改生日
     */
    public void onClickItem4(View view) {
        openBirthdayPicker();
    }

    private void openBirthdayPicker() {
        Intent intent = new Intent(this, DateActivity.class);
        intent.putExtra("isShowHour", true);
        intent.putExtra("isShowChina", true);
        // A missing birthdayType falls back to "1", which opens the picker in solar mode; any
        // other stored value opens lunar mode.
        if (UserPrefs.getInstance().getString("birthdayType", "1").equals("1")) {
            intent.putExtra("mTimeYangli", true);
        } else {
            intent.putExtra("mTimeYangli", false);
        }
        intent.putExtra("mBirthdayTime", StringUtil.toText(UserPrefs.getInstance().getString("birthdayTime", "0")));
        navigateWithIntent(DateActivity.class, intent);
        // The callback is registered on the DateActivity class itself, so the most recently set
        // callback receives the result.
        DateActivity.setDateCallback(new DateActivity.DateResultCallback() {
            @Override
            public void onConfirm(int year, int month, int day, int hour, boolean isSolar, boolean isLeap) {
                // Minutes and seconds are always sent as 00; only the hour is selectable.
                String selectTime = year + "-" + StringUtil.twoDigits(month) + "-" + StringUtil.twoDigits(day) + " " + StringUtil.twoDigits(hour) + ":00:00";
                // Type is "1" for solar and "2" for lunar. isleap is "1" only for a lunar leap
                // month, and a solar date always sends "0".
                if (!isSolar) {
                    if (isLeap) {
                        updateBirthday(selectTime, "2", "1");
                    } else {
                        updateBirthday(selectTime, "2", "0");
                    }
                } else {
                    updateBirthday(selectTime, "1", "0");
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }


    /**
     * Sent with request code 1; onResponse hides the loading indicator when the reply arrives.
     */
    private void updateBirthday(String time, String type, String isLeap) {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", UserPrefs.getInstance().getSessionId());
        params.put("uid", UserPrefs.getInstance().getUid());
        params.put("type", type);
        params.put("isleap", isLeap);
        params.put("birthday", time);
        HttpRequest httpRequest = new HttpRequest(this, AppConfig.apiConfig.changeBirthdayUrl, params, 1, this);
        requestManager.send(httpRequest);
    }

    /**
     * 修改性别
     */
    private void updateSex(String sex) {
        // No loading indicator is shown here, but onResponse still calls dismissLoading; the
        // request goes out with code 3.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", UserPrefs.getInstance().getSessionId());
        params.put("uid", UserPrefs.getInstance().getUid());
        params.put("sex", sex);
        HttpRequest httpRequest = new HttpRequest(this, AppConfig.apiConfig.changeSexUrl, params, 3, this);
        requestManager.send(httpRequest);
    }

    /**
     * 修改姓名
     */
    private void updateUsername(String username) {
        // Only the new name is sent, with no session id or uid, under request code 4.
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        HttpRequest httpRequest = new HttpRequest(this, AppConfig.apiConfig.changeNameUrl, params, 4, this);
        requestManager.send(httpRequest);
    }

    /**
     * 修改我的密码
     */
    public void onClickItem5(View view) {
        navigateTo(ModifyPwAvtivity.class);
    }

    @Override
    public void onResponse(String result, HttpRequest request) {
        super.onResponse(result, request);
        dismissLoading();
        Logger.errorWithCaller(request.getFullUrl());
        if (ResponseParser.getResultCode(result) != 200) {
            showToast(ResponseParser.getResultDesc(result));
            return;
        }
        String value;
        if (request.getType() == 0) {
            value = ResponseParser.extractContentField(result, "headicon", false).toString();
            UserPrefs.getInstance().putString("headicon", value);
            refreshUserInfo();
            showToast("修改成功");
        } else if (request.getType() == 1) {
            ChangeBirthdayEntry entry = ResponseParser.fromJson(result, ChangeBirthdayEntry.class);
            // A reply that cannot be parsed, or one without content, returns early, so the refresh
            // flag is not set.
            if (entry == null || entry.getContent() == null) return;
            UserPrefs.getInstance().putString("birthday", StringUtil.toText(entry.getContent().getSolar_birthday()));
            UserPrefs.getInstance().putString("lunar_birthday", StringUtil.toText(entry.getContent().getLunar_birthday()));
            UserPrefs.getInstance().putString("birthdayText", StringUtil.toText(entry.getContent().getBirthday_string()));
            // Each birthday value is saved under two key names, so readers of either key see the
            // same data.
            UserPrefs.getInstance().putString("birthday_str", StringUtil.toText(entry.getContent().getBirthday_string()));
            UserPrefs.getInstance().putString("birthdayType", StringUtil.toText(entry.getContent().getBirtyday_type()));
            UserPrefs.getInstance().putString("birthday_type", StringUtil.toText(entry.getContent().getBirtyday_type()));
            UserPrefs.getInstance().putString("isleap", StringUtil.toText(entry.getContent().getIsleap()));
            UserPrefs.getInstance().putString("birthday_leap", StringUtil.toText(entry.getContent().getIsleap()));
            refreshUserInfo();
            showToast("修改成功");
        } else if (request.getType() == 3) {
            UserPrefs.getInstance().putString("sex", StringUtil.toText(sex));
            refreshUserInfo();
            showToast("修改成功");
        } else if (request.getType() == 4) {
            value = ResponseParser.extractContentField(result, "username", false).toString();
            UserPrefs.getInstance().putString("username", value);
            refreshUserInfo();
            showToast("修改成功");
        } else if (request.getType() == 5) {
            showToast("修改成功");
        }
        // Set for every 200 reply that gets this far, including request types with no branch
        // above.
        UserPrefs.getInstance().putBoolean("refresh_home_data", true);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Redraws from UserPrefs every time the screen comes back into view.
        refreshUserInfo();
    }

    /**
     * 检查相机权限
     */
    private boolean checkCameraPermission() {
        permissionChecker = new PermissionChecker(this);
        // Below API 23 (M) runtime permissions do not exist, so the check always passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!permissionChecker.checkPermission(Manifest.permission.CAMERA)) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 3 with the first permission granted starts the camera capture that was
        // skipped in onClickItem1.
        switch (requestCode) {
            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoUri = buildPhotoUri();
                    getTakePhoto().onPickFromCaptureWithCrop(photoUri, createCropOptions());
                }
        }
    }

}
