package com.taobao.taopai.business.image.external;

import java.io.Serializable;

/**
 * The x:y ratio an image is cropped to; 0 in either part means free.
 */
public class AspectRatio implements Serializable {

    private final int aspectRatioX;

    private final int aspectRatioY;

    public AspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }
}
