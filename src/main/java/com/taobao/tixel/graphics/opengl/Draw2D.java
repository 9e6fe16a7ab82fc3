/*
 * Draws 2D images through a parameter buffer. createParameterSet yields the buffer, the set
 * methods write the rectangles, image texture and layouts into it, and a context from
 * createContext draws with it.
 */
package com.taobao.tixel.graphics.opengl;

import androidx.annotation.Nullable;

import com.taobao.tixel.graphics.color.ColorInfo;

import java.nio.ByteBuffer;

public interface Draw2D {
    Draw2DContext2 createContext();

    java.nio.ByteBuffer createParameterSet();

    void setDstRect(ByteBuffer buffer, float left, float top, float right, float bottom);

    void setImageLayout(ByteBuffer buffer, int width, int height, int stride, int format, @Nullable ColorInfo colorInfo);

    void setImageTexture(ByteBuffer buffer, int texture, int target, float[] matrix);

    void setOutputLayout(ByteBuffer buffer, int width, int height, int format, @Nullable ColorInfo colorInfo);

    void setSrcRect(ByteBuffer buffer, float left, float top, float right, float bottom);
}
