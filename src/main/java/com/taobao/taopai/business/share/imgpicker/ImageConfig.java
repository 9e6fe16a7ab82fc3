/*
 * Immutable picker options, built only through Builder: the package-private constructor copies the
 * builder's fields into final fields, so a built config never changes, even if its builder is
 * reused afterwards.
 */
package com.taobao.taopai.business.share.imgpicker;

/**
 * What the image picker is asked for: single or multiple selection, cropping to an aspect, and
 * the request code its result comes back under.
 */
public class ImageConfig {

    public final ImageLoader loader;
    public final boolean multiSelect;
    public final boolean crop;
    public final int aspectX;
    public final int aspectY;
    public final int outputX;
    public final int outputY;
    public final int requestCode;

    ImageConfig(Builder builder) {
        loader = builder.loader;
        multiSelect = builder.multiSelect;
        crop = builder.crop;
        aspectX = builder.aspectX;
        aspectY = builder.aspectY;
        outputX = builder.outputX;
        outputY = builder.outputY;
        requestCode = builder.requestCode;
    }

    public static class Builder {
        private final ImageLoader loader;
        /**
         * Defaults: multiple selection, no crop, a 1:1 aspect, -1 for both output values, and
         * request code 1002.
         */
        private boolean multiSelect = true;
        private boolean crop;
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputX = -1;
        private int outputY = -1;
        private int requestCode = 1002;

        public Builder(ImageLoader loader) {
            this.loader = loader;
        }

        public Builder singleSelect() {
            multiSelect = false;
            return this;
        }

        /**
         * Turns cropping off but keeps the aspect and output values from any earlier crop call.
         */
        public Builder closeCrop() {
            crop = false;
            return this;
        }

        /**
         * Turns cropping on and sets all four values together; e.g. crop(16, 9, 1280, 720) gives
         * aspectX=16, aspectY=9, outputX=1280 and outputY=720.
         */
        public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
            crop = true;
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
