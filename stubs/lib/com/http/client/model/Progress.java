package com.http.client.model;

/** Part of the HttpManager replacement (stubs/): download progress, speed in bytes per second. */
public class Progress {
    public long currentSize;
    public long totalSize;
    public float fraction;
    public long speed;
}
