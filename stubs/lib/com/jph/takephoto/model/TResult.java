package com.jph.takephoto.model;

/** Part of the TakePhoto stand-in (stubs/): what a take hands back. */
public class TResult {
    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }
}
