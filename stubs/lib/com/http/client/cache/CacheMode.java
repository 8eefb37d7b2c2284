package com.http.client.cache;

/** Stand-in (stubs/): the app only turns caching off, which is all this client does. */
public enum CacheMode {
    NO_CACHE
}
