package com.http.client.request;

import com.http.client.HttpManager;
import com.http.client.model.RequestParams;
import com.http.client.request.base.Request;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Part of the HttpManager replacement (stubs/): a form POST of the common params and the
 * request's own; multipart when files are added.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> addFileParams(String key, List<File> files) {
        params.putFiles(key, files);
        return this;
    }

    @Override
    protected okhttp3.Request.Builder build() {
        RequestParams all = new RequestParams();
        all.putAll(HttpManager.getInstance().getCommonParams());
        all.putAll(params);
        RequestBody body;
        if (all.fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : all.urlParams.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : all.urlParams.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            for (Map.Entry<String, List<File>> e : all.fileParams.entrySet()) {
                for (File file : e.getValue()) {
                    // Every file goes as octet-stream, while OkGo guesses the type from the file
                    // name.
                    multipart.addFormDataPart(e.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
            body = multipart.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }
}
