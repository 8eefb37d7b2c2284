package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Part of the TakePhoto stand-in (stubs/): the system camera writes into the output file, the
 * system picker's choice is copied into it; then it is cropped and compressed in place.
 */
public class TakePhotoImpl implements TakePhoto {
    static final int REQUEST_CAPTURE = 1001;
    static final int REQUEST_PICK = 1002;
    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        File file = new File(outPutUri.getPath());
        file.getParentFile().mkdirs();
        Uri target = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, target);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("outPutUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
    }

    /**
     * The options are ignored, so the system picker and camera are always used and the picture is
     * never rotated, unlike TakePhoto, which keeps them to choose its own gallery and to correct
     * the picture's rotation.
     */
    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
    }

    /**
     * showCompressDialog is ignored here, whereas TakePhoto shows a progress dialog while it
     * compresses when it is true.
     */
    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        File file = new File(outPutUri.getPath());
        try {
            if (requestCode == REQUEST_PICK) {
                copy(data.getData(), file);
            }
            cropAndCompress(file);
        } catch (IOException | RuntimeException e) {
            listener.takeFail(TResult.of(TImage.of(file.getPath())), e.getMessage());
            return;
        }
        listener.takeSuccess(TResult.of(TImage.of(file.getPath())));
    }

    private void copy(Uri from, File to) throws IOException {
        to.getParentFile().mkdirs();
        try (InputStream in = activity.getContentResolver().openInputStream(from); OutputStream out = new FileOutputStream(to)) {
            if (in == null) {
                throw new IOException("cannot read " + from);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Crops the centre to the asked aspect, scales the longer side down to maxPixel and lowers the
     * JPEG quality until the file is at most maxSize bytes.
     */
    private void cropAndCompress(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (cropOptions != null && cropOptions.getAspectX() > 0 && cropOptions.getAspectY() > 0) {
            float aspect = (float) cropOptions.getAspectX() / cropOptions.getAspectY();
            int cropWidth = Math.min(width, Math.round(height * aspect));
            int cropHeight = Math.min(height, Math.round(cropWidth / aspect));
            bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        }
        if (compressConfig == null) {
            write(bitmap, 100, file);
            return;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (compressConfig.getMaxPixel() > 0 && longer > compressConfig.getMaxPixel()) {
            float scale = (float) compressConfig.getMaxPixel() / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        int quality = 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The compressed JPEG overwrites the taken file even when enableReserveRaw(true) was set,
        // whereas TakePhoto keeps the original file in that case.
        try (OutputStream fileOut = new FileOutputStream(file)) {
            out.writeTo(fileOut);
        }
    }

    private static void write(Bitmap bitmap, int quality, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}
