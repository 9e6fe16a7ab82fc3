package com.taobao.taopai.common;

/**
 * How an image adapter loads one image into a view.
 */
public class Options {

    /** shown while loading, 0 for none */
    public int placeholderResId;

    /** size to decode the image at, null for the view's size */
    public ImageSize decodeImageSize;

    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
