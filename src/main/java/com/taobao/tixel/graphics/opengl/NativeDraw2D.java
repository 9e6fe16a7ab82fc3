/*
 * Implements Draw2D over a native renderer handle. The constructor gets the instance for the given
 * capability requirements and queries the minimum parameter-buffer size. createParameterSet
 * allocates aligned direct buffers, and each of the five setters checks a buffer and writes one
 * field into it natively. createNativeContext wraps a native context made from a buffer the
 * supplier provides. Parameter buffers should come from createParameterSet, because every setter
 * rejects a buffer whose capacity is below minBufferSize.
 */
package com.taobao.tixel.graphics.opengl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.graphics.color.ColorInfo;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

public class NativeDraw2D implements Draw2D {
    private final long nPtr;
    private final Callable<ByteBuffer> bufferSupplier;
    private final Tracker mTracker;
    private final int minBufferSize;
    private final int pixelFormat;

    public NativeDraw2D(@NonNull Callable<java.nio.ByteBuffer> supplier, int retrovkCapabilityRequirements, int pixelFormat, @NonNull Tracker tracker) {
        if (null == supplier) {
            throw new NullPointerException();
        }
        // A zero handle is rejected with IllegalArgumentException before the remaining fields are
        // set.
        this.nPtr = nGetInstance(retrovkCapabilityRequirements);
        if (0L == this.nPtr) {
            throw new IllegalArgumentException();
        }
        this.mTracker = tracker;
        this.bufferSupplier = supplier;
        this.pixelFormat = pixelFormat;
        // Queried once here; checkBuffer compares every parameter buffer's capacity against it.
        this.minBufferSize = nQueryInteger(this.nPtr, 2);
    }

    /**
     * Capacity, not remaining bytes, is compared, so the buffer's position does not matter. A
     * buffer that is too small throws BufferOverflowException before any native write.
     */
    private void checkBuffer(java.nio.ByteBuffer buffer) {
        if (null == buffer) {
            throw new NullPointerException();
        }
        if (buffer.capacity() < this.minBufferSize) {
            throw new BufferOverflowException();
        }
    }

    private static native long nCreateContext(long ptr, java.nio.ByteBuffer buffer, int pixelFormat);

    private static native long nGetDirectBufferAddress(java.nio.ByteBuffer buffer);

    private static native long nGetInstance(int retrovkCapabilityRequirements);

    private static native int nQueryInteger(long ptr, int key);

    private static native void nSetImageLayout(long ptr, java.nio.ByteBuffer buffer, int width, int height, int stride, int format, boolean fullRange, int colorModel);

    private static native void nSetImageTexture(long ptr, java.nio.ByteBuffer buffer, int texture, int target, float[] matrix);

    private static native void nSetOutputLayout(long ptr, java.nio.ByteBuffer buffer, int width, int height, int format, boolean fullRange, int colorModel);

    private static native int nSetRectF(long ptr, java.nio.ByteBuffer buffer, int key, float left, float top, float right, float bottom);

    /**
     * Returns null if the buffer supplier fails; throws if the native context cannot be created.
     */
    @Nullable
    public NativeDraw2DContext createNativeContext() {
        java.nio.ByteBuffer buffer;
        try {
            buffer = this.bufferSupplier.call();
        } catch (Exception e) {
            this.mTracker.sendError(e);
            return null;
        }
        if (null == buffer) {
            throw new NullPointerException();
        }
        // The context uses the pixel format fixed at construction, and a zero result is raised as
        // OutOfMemoryError.
        long nContext = nCreateContext(this.nPtr, buffer, this.pixelFormat);
        if (0 == nContext) {
            throw new OutOfMemoryError();
        }
        // The tracker is passed on so the context can report itself if it is collected without
        // close.
        return new NativeDraw2DContext(nContext, mTracker);
    }

    @Override
    public Draw2DContext2 createContext() {
        // Returns null wherever createNativeContext does, so callers using the interface must
        // check for null.
        return createNativeContext();
    }

    @Override
    public java.nio.ByteBuffer createParameterSet() {
        // Allocates alignmentRequirement - 1 spare bytes, then slices from the first aligned
        // address so the slice keeps at least minBufferSize bytes; the mask needs a power-of-two
        // alignment. Example: with minBufferSize 64, alignment 16 and address 4099, the capacity
        // is 79 and (4099 + 15) & ~15 = 4112. The offset is 13, so the slice has 66 bytes.
        int alignmentRequirement = nQueryInteger(this.nPtr, 3);
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocateDirect((this.minBufferSize + alignmentRequirement) - 1);
        long address = nGetDirectBufferAddress(buffer);
        long alignedAddress = ((((address + ((long) alignmentRequirement)) - 1) & ~((long) (alignmentRequirement - 1))) - address);
        // An address that is already aligned gives offset 0, and the buffer is returned without
        // slicing.
        if (alignedAddress > 0) {
            ((Buffer) buffer).position((int) alignedAddress);
            buffer = buffer.slice();
        }
        return buffer;
    }

    @Override
    public void setDstRect(java.nio.ByteBuffer buffer, float left, float top, float right, float bottom) {
        checkBuffer(buffer);
        // Key 1 selects the destination rectangle; setSrcRect writes the same four floats under
        // key 2.
        nSetRectF(this.nPtr, buffer, 1, left, top, right, bottom);
    }

    @Override
    public void setImageLayout(java.nio.ByteBuffer buffer, int width, int height, int stride, int format, @Nullable ColorInfo colorInfo) {
        checkBuffer(buffer);
        // Without colorInfo, fullRange false and color model 2 are passed. With colorInfo,
        // fullRange is true only when the field equals 1, so any other value passes false.
        boolean fullRange = false;
        int colorModel = 2;
        if (colorInfo != null) {
            colorModel = colorInfo.colorModel;
            fullRange = 1 == colorInfo.fullRange;
        }
        nSetImageLayout(this.nPtr, buffer, width, height, stride, format, fullRange, colorModel);
    }

    @Override
    public void setImageTexture(java.nio.ByteBuffer buffer, int texture, int target, float[] matrix) {
        checkBuffer(buffer);
        nSetImageTexture(this.nPtr, buffer, texture, target, matrix);
    }

    @Override
    public void setOutputLayout(java.nio.ByteBuffer buffer, int width, int height, int format, @Nullable ColorInfo colorInfo) {
        checkBuffer(buffer);
        // Same defaults and fullRange test as setImageLayout.
        boolean fullRange = false;
        int colorModel = 2;
        if (colorInfo != null) {
            colorModel = colorInfo.colorModel;
            fullRange = 1 == colorInfo.fullRange;
        }
        nSetOutputLayout(this.nPtr, buffer, width, height, format, fullRange, colorModel);
    }

    @Override
    public void setSrcRect(java.nio.ByteBuffer buffer, float left, float top, float right, float bottom) {
        checkBuffer(buffer);
        nSetRectF(this.nPtr, buffer, 2, left, top, right, bottom);
    }
}
