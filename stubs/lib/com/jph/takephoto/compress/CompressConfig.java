package com.jph.takephoto.compress;

/** Part of the TakePhoto stand-in (stubs/): the largest file size and side length. */
public class CompressConfig {
    private int maxSize;
    private int maxPixel;
    /**
     * Never read; TakePhoto keeps the raw file when set, but this stub overwrites it.
     */
    private boolean reserveRaw;

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean reserveRaw) {
            config.reserveRaw = reserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
