/*
 * Shows version information and checks the server for a newer build, then downloads the APK and
 * opens the installer when the user asks. initData fills the text from the stored VersionInfo and
 * appends the installed version name to the app name. Tapping the update view sends the update
 * request, and onResponse compares version codes and offers a download dialog. downloadApk saves
 * the file into the app's temp directory, updates a progress dialog and, on success, starts the
 * system installer. A forced update blocks keys on the progress dialog and terminates the app once
 * the installer starts.
 */
package com.solvolio.app.zwtlp.ui.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.http.client.HttpManager;
import com.http.client.callback.FileCallback;
import com.http.client.model.Progress;
import com.http.client.model.Response;
import com.http.client.request.base.Request;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.App;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.entry.UpdateAppEntry;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.tool.util.AppUtils;
import com.solvolio.app.zwtlp.tool.util.Logger;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.ui.dialog.CommonDialog;
import com.solvolio.app.zwtlp.ui.dialog.DownloadDialog;

import java.io.File;
import java.util.HashMap;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView checkUpdateView, aboutContentView, appNameView;
    private UpdateAppEntry updateEntry;
    /**
     * Set from the update reply when the download dialog is shown; downloadApk reads it.
     */
    public String downloadUrl = "";
    /**
     * Non-null only while a download is running, which also makes it the guard against starting a
     * second download.
     */
    private DownloadDialog progressDialog = null;
    private String apkFileName = "";


    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_about);
        setTitle("软件说明");
    }

    @Override
    protected void initData() {
        super.initData();
        checkUpdateView = (TextView) findViewById(R.id.check_update);
        aboutContentView = (TextView) findViewById(R.id.about_content);
        aboutContentView.setText(StatPrefs.getInstance().getString("VersionInfo", ""));
        appNameView = (TextView) findViewById(R.id.app_name);
        appNameView.setText(appNameView.getText() + AppUtils.getVersionName(this));
        checkUpdateView.setOnClickListener(this);
    }

    private void checkUpdate() {
        showLoading();
        HashMap<String, String> params = new HashMap<String, String>();
        requestManager.send(new HttpRequest(this, AppConfig.apiConfig.updateAppUrl, params, 0, this));
    }

    @Override
    public void onResponse(String result, HttpRequest request) {
        super.onResponse(result, request);
        dismissLoading();
        Logger.errorWithCaller(request.getUrl());
        if (ResponseParser.getResultCode(result) == 200) {
            if (request.getType() == 0) {
                updateEntry = ResponseParser.fromJson(result, UpdateAppEntry.class);
                if (updateEntry != null && updateEntry.getContent() != null) {
                    // The server's codeVersion must be an integer string for parseInt. Example: an
                    // installed code of 12 against a server value of 12 shows the up-to-date
                    // toast, while 12 against 13 shows the download dialog.
                    if (AppUtils.getVersionCode(this) >= Integer.parseInt(StringUtil.toText(updateEntry.getContent().getCodeVersion()))) {
                        showToast("已经是最新版本");
                    } else {
                        CommonDialog dialog = new CommonDialog(this);
                        dialog.setConfirmText("下载更新");
                        dialog.setContentText(StringUtil.toText(updateEntry.getContent().getInfo()));
                        dialog.setContentGravity(Gravity.LEFT);
                        dialog.showDialog();
                        // The URL and forced flag are read from this reply before the listener is
                        // set, so the confirm button uses these values.
                        downloadUrl = StringUtil.toText(updateEntry.getContent().getUrl());
                        final String forced = StringUtil.toText(updateEntry.getContent().getForced());
                        dialog.setListener(new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(int which) {
                                // Only which == 1 starts the download.
                                if (which == 1) {
                                    downloadApk(forced);
                                }
                            }
                        });
                    }
                }
            }
        } else {
            showToast(ResponseParser.getResultDesc(result));
        }
    }

    private void downloadApk(final String forced) {
        if (progressDialog != null) {
            return;
        }
        progressDialog = new DownloadDialog(this);
        // For a forced update the key listener consumes every key, back included, so the dialog
        // cannot be closed from the keys while the download runs.
        if (forced.equals("1")) {
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
        }
        progressDialog.showDownload();
        // The name is based on the current time, so each download writes a new file in the temp
        // directory.
        apkFileName = System.currentTimeMillis() + ".apk";
        HttpManager.<File>get(downloadUrl).tag(this)
                .execute(new FileCallback(App.getTempDir(), apkFileName) {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onCacheSuccess(Response<File> response) {
                        super.onCacheSuccess(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // Clearing the field allows a later download.
                        progressDialog.dismiss();
                        progressDialog = null;
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri contentUri = FileProvider.getUriForFile(AboutActivity.this, "com.solvolio.app.zwtlp.fileProvider", response.body());
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(response.body()), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        startActivity(intent);
                        // For a forced update the app is shut down right after the installer is
                        // launched.
                        if (forced.equals("1")) {
                            App.getInstance().onTerminate();
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        Logger.errorWithCaller("下载进度:" + progress.currentSize + "%");
                        // fraction runs from 0 to 1. For example, 0.456 becomes 45 after the int
                        // cast and is shown as "下载进度:45%".
                        progressDialog.updateProgress((int) (progress.fraction * 100), "下载进度:"
                                + (int) (progress.fraction * 100) + "%", progress.speed);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // On failure the dialog closes and the guard resets, so the user can tap
                        // update again.
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_update:
                checkUpdate();
                break;
        }
    }
}
