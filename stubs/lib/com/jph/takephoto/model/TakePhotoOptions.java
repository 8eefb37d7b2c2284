package com.jph.takephoto.model;

/** Part of the TakePhoto stand-in (stubs/): kept options; the system picker and camera are used. */
public class TakePhotoOptions {
    private boolean withOwnGallery;
    /**
     * Never read; TakePhoto fixes the photo's rotation when set.
     */
    private boolean correctImage;

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
