package com.http.client.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Part of the HttpManager replacement (stubs/): form values and files of one request. */
public class RequestParams {
    public final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    public void put(String key, File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        fileParams.put(key, files);
    }

    public void putFiles(String key, List<File> files) {
        fileParams.put(key, new ArrayList<>(files));
    }

    public void putAll(RequestParams params) {
        urlParams.putAll(params.urlParams);
        fileParams.putAll(params.fileParams);
    }
}
