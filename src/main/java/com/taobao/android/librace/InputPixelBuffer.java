/*
 * Holds one input frame's planes, strides, format, size, rotation and offsets for
 * setInputPixelBuffer.
 */
package com.taobao.android.librace;

import java.nio.ByteBuffer;

public class InputPixelBuffer {
    public ByteBuffer[] planes;
    public int[] rowStrides;
    public int pixelFormat;
    public int width;
    public int height;
    public int rotation;
    public int offsetX = 0;
    public int offsetY = 0;

}
