/*
 * Abstract drawing context that draws a rectangle from a parameter buffer and is closed to release
 * it. The deprecated doSetOutputLayout does nothing by default.
 */
package com.taobao.tixel.graphics.opengl;

import java.io.Closeable;
import java.nio.ByteBuffer;

public abstract class Draw2DContext2 implements Closeable {
    public static final int IMAGE_FORMAT_NONE = 0;
    public static final int IMAGE_FORMAT_RGBA = 1;
    public static final int IMAGE_FORMAT_YCbCr420SP_IN_RGBA = 2;

    @Override
    public abstract void close();

    public abstract void doDrawRect(ByteBuffer buffer);

    @Deprecated
    public void doSetOutputLayout(int width, int height, int stride) {
    }
}
