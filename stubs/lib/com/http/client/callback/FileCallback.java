package com.http.client.callback;

import com.http.client.HttpManager;
import com.http.client.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Part of the HttpManager replacement (stubs/): writes the body to destDir/fileName, reporting
 * progress on the main thread.
 */
public abstract class FileCallback extends Callback<File> {
    private final String destDir;
    private final String fileName;

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        // A null dir or name fails here, while OkGo falls back to its download folder and the
        // response's file name.
        File dir = new File(destDir);
        dir.mkdirs();
        File file = new File(dir, fileName);
        final Progress progress = new Progress();
        progress.totalSize = response.body().contentLength();
        long start = System.currentTimeMillis();
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                progress.currentSize += n;
                progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
                progress.speed = progress.currentSize * 1000 / Math.max(1, System.currentTimeMillis() - start);
                postProgress(progress);
            }
        }
        progress.fraction = 1;
        postProgress(progress);
        return file;
    }

    private void postProgress(Progress current) {
        final Progress copy = new Progress();
        copy.currentSize = current.currentSize;
        copy.totalSize = current.totalSize;
        copy.fraction = current.fraction;
        copy.speed = current.speed;
        HttpManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(copy);
            }
        });
    }
}
