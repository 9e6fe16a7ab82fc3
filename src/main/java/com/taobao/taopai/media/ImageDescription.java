package com.taobao.taopai.media;

/**
 * Size and orientation of the images a camera or decoder delivers.
 */
public class ImageDescription {

    public int width;

    public int height;

    /** clockwise degrees the image must be turned to show upright */
    public int orientation;

    /** degrees the preview surface is turned by */
    public int previewSurfaceRotation;

    public int getRotatedWidth() {
        return orientation % 180 == 0 ? width : height;
    }

    public int getRotatedHeight() {
        return orientation % 180 == 0 ? height : width;
    }
}
