package com.taobao.taopai.stage;

import android.opengl.Matrix;

import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;

/**
 * The source image of a compositor, held on the device: a texture and the matrix that maps it.
 * state: 0 no image yet, 1 an image is ready, 2 a newer image waits behind the ready one.
 */
public abstract class DeviceImageHost {
    protected int state;
    protected final float[] matrix = new float[16];

    protected DeviceImageHost() {
        Matrix.setIdentityM(matrix, 0);
    }

    /**
     * A new reference to the current image; the caller releases it.
     */
    public abstract AtomicRefCounted<Texture> acquireImage();

    public abstract void setImageSize(int width, int height);

    public boolean isReady() {
        return 0 != state;
    }

    /**
     * True when a newer image waits behind the ready one.
     */
    public boolean isDirty() {
        return 2 == state;
    }

    public float[] getMatrix() {
        return matrix;
    }
}
