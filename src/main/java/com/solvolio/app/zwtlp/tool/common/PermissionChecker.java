/*
 * Checks one runtime permission for an Activity context and, when it is missing, either asks the
 * system or shows a dialog leading to the app's settings page. checkPermission returns true only
 * when already granted; otherwise it starts a request and returns false, so the caller gets the
 * answer later through the activity's permission callback with request code 1 for storage, 2 for
 * phone state and 3 for camera. Cancelling the dialog continues start-up on a WelcomeActivity, so
 * in that path the context must be one.
 */
package com.solvolio.app.zwtlp.tool.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.ui.activity.common.WelcomeActivity;
import com.solvolio.app.zwtlp.ui.dialog.CommonDialog;

public class PermissionChecker {
    public static CommonDialog permissionDialog;
    Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * A false return means a request or dialog is now pending, not that the permission was
     * refused.
     */
    public boolean checkPermission(String permission) {
        int type = ActivityCompat.checkSelfPermission(context, permission);
        if (type != PackageManager.PERMISSION_GRANTED) {
            requestPermission(permission);
            return false;
        }
        return true;
    }

    private void requestPermission(String permission) {
        String[] permissions = new String[]{permission};
        // Permissions other than the three named keep request code 1 and an empty title.
        int requestCode = 1;
        String title = "";
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestCode = 1;
            title = "\u5b58\u50a8";
        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            requestCode = 2;
            title = "\u7535\u8bdd";
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            requestCode = 3;
            title = "\u6444\u50cf\u5934";
        }

        // Defaults to true when the key was never stored; nothing here writes it.
        boolean firstPermission = StatPrefs.getInstance().getBoolean("first_" + permission, true);
        // The settings dialog appears only when this is not the first ask and the system would
        // show no rationale, the case after the user chose not to be asked again; camera always
        // goes to the system request.
        if (!firstPermission && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission) && requestCode != 3) {
            permissionDialog = new CommonDialog(context, 2);
            permissionDialog.setContentText("\u4e3a\u4e86\u4e0d\u4e22\u5931\u6d4b\u7b97\u8bb0\u5f55\uff0c\u5efa\u8bae\u60a8\u5f00\u542f" + title + "\u6743\u9650");
            permissionDialog.setConfirmText("\u786e\u5b9a");
            permissionDialog.setListener(new CommonDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(int id) {
                    // Button 1 records is_open_permission and opens app settings; any other button
                    // continues start-up by creating the temp directory and requesting config.
                    if (id == 1) {
                        StatPrefs.getInstance().putBoolean("is_open_permission", true);
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                    } else {
                        //继续进行初始化
                        ((WelcomeActivity) context).createTempDir();
                        ((WelcomeActivity) context).requestConfig();
                    }
                    // Runs after either button, so the dialog is hidden in both cases.
                    permissionDialog.hideContent();
                }
            });
            permissionDialog.showDialog();

        } else {
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        }
    }

}
