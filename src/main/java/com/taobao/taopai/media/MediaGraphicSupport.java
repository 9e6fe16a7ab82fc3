package com.taobao.taopai.media;

/**
 * Vertex data of the unit rectangle that media frames are drawn with: four corners (x, y) as a
 * triangle strip.
 */
public class MediaGraphicSupport {

    public static float[] newUnitRect() {
        return new float[]{
                0, 0,
                1, 0,
                0, 1,
                1, 1,
        };
    }

    /**
     * The unit rectangle upside down, for frames stored bottom row first.
     */
    public static float[] newFlipYUnitRect() {
        return new float[]{
                0, 1,
                1, 1,
                0, 0,
                1, 0,
        };
    }
}
