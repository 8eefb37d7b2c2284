/*
 * Wires the TakePhoto library into this activity's lifecycle for picking, cropping and compressing
 * images. One lazily built TakePhoto instance receives the create, save-state and activity-result
 * calls, and reports back through the take callbacks here, which only log. Permission checks come
 * back through invoke, which keeps a waiting call until onRequestPermissionsResult hands it to
 * PermissionManager. Crop and compress options are reapplied on every getTakePhoto call, so
 * overriding those methods affects every use.
 */
package com.solvolio.app.zwtlp.ui.activity.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.http.client.HttpManager;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.App;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.tool.util.UuidUtil;
import com.solvolio.app.zwtlp.tool.util.Logger;

/**
 * 关于图片操作的基类
 */

public class BasePhotoActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Created by getTakePhoto; every lifecycle method reaches it through that getter, so none of
     * them sees it null.
     */
    private TakePhoto takePhoto;
    /**
     * Set only when a permission check returns WAIT, then handed to PermissionManager when the
     * permission result arrives; it holds the latest waiting call.
     */
    private InvokeParam invokeParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops HTTP requests tagged with this activity once back navigation has been handled.
        HttpManager.getInstance().cancelTag(this);
    }


    public Uri buildPhotoUri() {
        // 随机生成图片文件名
        String photoFileName = UuidUtil.randomUuid() + ".jpg";
        String photoUriStr = "file://" + App.getTempDir() + photoFileName;
        return Uri.parse(photoUriStr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        getTakePhoto().onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionManager turns the raw grant arrays into a permission type and acts on the
        // stored invokeParam, with this activity as both context and listener.
        PermissionManager.handlePermissionsResult(this, PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults), invokeParam, this);
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // Binding with this activity as InvokeListener makes the library's permission checks come
        // back through invoke.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }

        //设置拍照选项
        this.applyCropOptions(takePhoto);
        //设置压缩参数
        this.applyCompressOptions(takePhoto);

        return takePhoto;
    }

    /**
     * Builds square crop settings, aspect 1:1, with the own-crop flag turned off; each call
     * returns a new object.
     */
    public CropOptions createCropOptions() {
        return new CropOptions.Builder()
                .setAspectX(1).setAspectY(1)
                .setWithOwnCrop(false).create();
    }

    @Override
    public void takeSuccess(TResult result) {
        // The compressed path follows from the limits set in applyCompressOptions.
        String fileName = result.getImage().getCompressPath();
        Logger.errorWithCaller("takeSuccess：" + fileName);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Logger.errorWithCaller("takeFail：" + msg);
    }

    @Override
    public void takeCancel() {
        Logger.errorWithCaller(getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType permission = PermissionManager.checkPermission(TContextWrap.of(this),invokeParam.getMethod());
        // WAIT means the answer is not known yet, so the call is kept for
        // onRequestPermissionsResult; any other result is returned without storing it.
        if(PermissionManager.TPermissionType.WAIT.equals(permission)){
            this.invokeParam = invokeParam;
        }

        return permission;
    }

    /**
     * 设置拍照选项
     */
    public void applyCropOptions(final TakePhoto takePhoto){
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Both flags are set again on every getTakePhoto call, replacing any options set earlier.
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 设置压缩参数
     */
    public void applyCompressOptions(final TakePhoto takePhoto){
        // The size limit is 300 * 1024 = 307200 bytes and 800 is the largest pixel dimension;
        // reserving the raw file keeps the original image beside the compressed copy.
        int maxSize = 300 * 1024;   //最大300K
        int width = 800;
        boolean showProgressBar = false;//压缩时是否显示进度框
        takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxSize(maxSize).setMaxPixel(width).enableReserveRaw(true).create(), showProgressBar);
    }

}
