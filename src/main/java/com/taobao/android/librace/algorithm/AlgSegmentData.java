/*
 * Holds a byte buffer with its size, width and height, plus a 16-float matrix; each add method
 * replaces the earlier value.
 */
package com.taobao.android.librace.algorithm;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

@Keep
public class AlgSegmentData {
    public final static String TAG = "AlgSegmentData";

    private ByteBuffer mMaskTexData;
    private long mDataSize;
    private AlgMatrix mMatrix;
    public int mWidth;
    public int mHeight;

    @Keep
    public AlgMatrix GetSpriteMatrix() {
        return mMatrix;
    }

    @Keep
    public ByteBuffer GetTextureBuffer() {
        return mMaskTexData;
    }

    /**
     * AlgMatrix copies the first 16 floats, so later changes to the caller's array do not reach
     * the stored matrix.
     */
    @Keep
    public void addMatrix(float[] matrix) {
        this.mMatrix = new AlgMatrix(matrix);
    }

    @Keep
    public void addTexData(ByteBuffer texData, long dataSize, int width, int height) {
        mMaskTexData = texData;
        mDataSize = dataSize;
        mWidth = width;
        mHeight = height;
    }


}
