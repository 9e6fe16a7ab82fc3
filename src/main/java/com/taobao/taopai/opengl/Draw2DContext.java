/*
 * Java front for a native 2D image drawer whose handle comes from nInitialize and is freed by
 * close. Callers fill a direct, native-order parameter set with the static setters at fixed byte
 * offsets: source rect at 0, destination rect at 16, image target and size at 32, and texture
 * entries from 44. They then pass the set to doDrawImage. Each texture entry takes 68 bytes, an
 * int id plus 16 floats, and the 284-byte image section, 12 bytes plus four entries of 68, gives a
 * 316-byte set.
 */
package com.taobao.taopai.opengl;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import com.taobao.tixel.graphics.opengl.Draw2DContext2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Deprecated
public final
class Draw2DContext extends Draw2DContext2 {

    // 2D drawing parameter set
    private static final int PS_SRC_RECT            = 0;
    private static final int PS_DST_RECT            = 16;
    private static final int PS_IMAGE               = 32;
    private static final int PS_IMAGE_WIDTH         = PS_IMAGE + 4;
    private static final int PS_IMAGE_HEIGHT        = PS_IMAGE + 8;
    private static final int PS_IMAGE_TARGET        = PS_IMAGE + 4;
    private static final int PS_IMAGE_TEXTURE_LIST  = 44;
    private static final int BYTE_SIZE_RECT         = 16;
    private static final int BYTE_SIZE_IMAGE        = 284;
    private static final int BYTE_SIZE_TEXTURE      = 4 + 4 * 16;
    private static final int BYTE_SIZE_PARAMETER_SET = 16 + 16 + BYTE_SIZE_IMAGE;

    /**
     * Zero marks a disposed context, which makes close safe to call twice; native calls after
     * close receive 0.
     */
    private long nPtr;

    public
    Draw2DContext(@NonNull AssetManager manager) {
        // Rejects null before it reaches native code.
        if (null == manager) {
            throw new NullPointerException();
        }
        nPtr = nInitialize(manager);
    }


    @Override
    public void close() {
        if (0 != nPtr) {
            nDispose(nPtr);
            nPtr = 0;
        }
    }

    @Override
    public void doDrawRect(ByteBuffer dirtyPart) {
        // Rectangles go through the same native image path, using the same parameter-set layout.
        doDrawImage(dirtyPart);
    }

    public void doDrawImage(ByteBuffer dirtyPart) {
        nDrawImage(nPtr, dirtyPart);
    }

    public
    static ByteBuffer
    createParameterSet() {
        // Direct memory lets the native side read the set in place, and native byte order makes
        // its ints and floats decode correctly; the size works out to 316 bytes.
        final ByteBuffer mem = ByteBuffer.allocateDirect(BYTE_SIZE_PARAMETER_SET);
        mem.order(ByteOrder.nativeOrder());
        return mem;
    }

    @Override
    public void doSetOutputLayout(int index, int width, int height) {
        nSetOutputLayout(nPtr, index, width, height);
    }

    private static native void nDispose(long nPtr);

    private static native
    void
    nDrawImage(long nPtr, ByteBuffer parameterSet);

    private static native
    long
    nInitialize(AssetManager manager);

    private static native
    void
    nSetOutputLayout(long nPtr, int index, int width, int height);

    /**
     * Set destination rect.
     */
    public static
    void
    setDstRect(ByteBuffer parameterSet, float left, float top, float right, float bottom) {
        // Each setter writes with relative puts after seeking, so it overwrites only its own slice
        // and leaves the position just past it.
        parameterSet.position(PS_DST_RECT);
        parameterSet.putFloat(left);
        parameterSet.putFloat(top);
        parameterSet.putFloat(right);
        parameterSet.putFloat(bottom);
    }

    /**
     * Set source image.
     */
    public static
    void
    setImage(ByteBuffer parameterSet, int target, int width, int height) {
        parameterSet.position(PS_IMAGE);
        parameterSet.putInt(target);
        parameterSet.putInt(width);
        parameterSet.putInt(height);
    }

    /**
     * Set source image texture.
     */
    public static
    void
    setImageTexture(ByteBuffer parameterSet, int unit, int id, float[] affine) {
        // The slot for unit 1 starts at 44 + 68 = 112. Units 0 to 3 fit; unit 4 starts at 316, the
        // end of the set, so the first put throws BufferOverflowException. Floats beyond 16 in
        // affine run into the next unit's slot.
        parameterSet.position(PS_IMAGE_TEXTURE_LIST + unit * BYTE_SIZE_TEXTURE);
        parameterSet.putInt(id);
        for (float elem : affine) {
            parameterSet.putFloat(elem);
        }
    }

    /**
     * Set source rect.
     */
    public static
    void
    setSrcRect(ByteBuffer parameterSet, float left, float top, float right, float bottom) {
        parameterSet.position(PS_SRC_RECT);
        parameterSet.putFloat(left);
        parameterSet.putFloat(top);
        parameterSet.putFloat(right);
        parameterSet.putFloat(bottom);
    }

}
