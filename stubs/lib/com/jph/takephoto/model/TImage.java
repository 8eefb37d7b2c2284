package com.jph.takephoto.model;

/** Part of the TakePhoto stand-in (stubs/): the picture's compressed file. */
public class TImage {
    private final String compressPath;

    private TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public static TImage of(String path) {
        return new TImage(path);
    }

    public String getCompressPath() {
        return compressPath;
    }
}
