/*
 * Mutable record of one image's size, texture, coordinates, transform and 2D flag, passed between
 * stages.
 */
package com.taobao.android.pipeline;

import java.nio.FloatBuffer;

public class Frame {
    public int width;
    public int height;
    public int textureId;
    public FloatBuffer texCoords;
    public float[] transform;
    public boolean is2D;
}
