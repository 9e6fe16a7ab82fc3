/*
 * Creates GL vertex buffers and textures from float arrays, NIO buffers, NV21 frames and bitmaps.
 * The methods prefixed with "do" issue GLES20 calls directly, so they need a GL context current on
 * the calling thread. fromFloatArray instead posts its upload to the command queue and returns at
 * once. Every ArrayBuffer made here is tied to the command queue given to the constructor, and the
 * bitmap loader is used only when a texture is created from a resource id.
 */
package com.taobao.taopai.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.ref.PassRef;
import com.taobao.tixel.api.bitmap.BitmapLoader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class BufferFactory {

    private static final String TAG = "BufferFactory";

    private final DefaultCommandQueue commandQueue;

    private final BitmapLoader bitmapLoader;

    public BufferFactory(DefaultCommandQueue commandQueue, BitmapLoader bitmapLoader) {
        this.commandQueue = commandQueue;
        this.bitmapLoader = bitmapLoader;
    }

    /**
     * Generates one buffer name, stores it in arrayBuffer.id and uploads data.length * 4 bytes,
     * since each float takes 4 bytes; 8 floats give 32 bytes. The buffer stays bound to
     * GL_ARRAY_BUFFER afterwards.
     */
    final void doUpload(ArrayBuffer arrayBuffer, float[] data) {
        final int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers, 0);
        arrayBuffer.id = buffers[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, arrayBuffer.id);
        FloatBuffer buffer = FloatBuffer.wrap(data);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.length * 4, buffer, GLES20.GL_STATIC_DRAW);
    }

    /**
     * NV21 holds a full-size Y plane of width * height bytes followed by interleaved chroma at
     * half resolution. The chroma goes into a LUMINANCE_ALPHA texture so each texel carries its
     * two chroma bytes. For 640x480 the Y plane fills 307200 bytes, and the chroma starts 307200
     * bytes after the start position as 320x240 two-byte texels.
     */
    private void doUploadNV21(Texture[] texturesOut, @PassRef AtomicRefCounted<ByteBuffer> data, int width, int height) {
        // GL's default unpack alignment is 4, which would misread rows whose byte width is not a
        // multiple of 4, for example odd widths.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        int[] textureHandleList = new int[2];
        GLES20.glGenTextures(2, textureHandleList, 0);
        texturesOut[0].id = textureHandleList[0];
        texturesOut[1].id = textureHandleList[1];

        ByteBuffer buffer = data.get();
        int offsetY = buffer.position();

        // Y
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texturesOut[0].id);
        // Reads the Y plane from the buffer's current position, so the caller may hand over a
        // buffer that does not start at 0.
        OpenGL.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer);
        // UV
        buffer.position(offsetY + width * height);
        // The position was moved past the Y plane just above, so this upload reads only the chroma
        // bytes.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texturesOut[1].id);
        OpenGL.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2, 0, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, buffer);

        // Restores the caller's position so other holders of the same buffer see it unchanged.
        buffer.position(offsetY);

        // Drops the reference handed in with data, and only after both uploads have read from it.
        data.release();
    }

    /**
     * Reserves capacity bytes with no initial contents; hint is the GL usage value passed straight
     * to glBufferData. The new buffer is left bound to GL_ARRAY_BUFFER.
     */
    public ArrayBuffer doCreateArrayBuffer(int capacity, int hint) {
        ArrayBuffer arrayBuffer = new ArrayBuffer(commandQueue);
        final int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers, 0);
        arrayBuffer.id = buffers[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, arrayBuffer.id);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, capacity, null, hint);
        return arrayBuffer;
    }

    public ArrayBuffer doCreateArrayBuffer(Buffer data) {
        ArrayBuffer arrayBuffer = new ArrayBuffer(commandQueue);
        final int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers, 0);
        arrayBuffer.id = buffers[0];

        // The size and the binding are left to ArrayBuffer.doUpdate, which gets data.remaining()
        // and static-draw usage.
        arrayBuffer.doUpdate(data, data.remaining(), GLES20.GL_STATIC_DRAW);
        return arrayBuffer;
    }

    public ArrayBuffer doCreateArrayBuffer(float[] data) {
        // A wrapped array has position 0, so remaining() equals data.length.
        return doCreateArrayBuffer(FloatBuffer.wrap(data));
    }

    /**
     * Index 0 holds the Y texture and index 1 the chroma texture; both ids are filled in by
     * doUploadNV21 before returning.
     */
    public Texture[] doCreateNV21(@PassRef AtomicRefCounted<ByteBuffer> data, int width, int height) {
        Texture[] textures = new Texture[2];
        textures[0] = new Texture();
        textures[1] = new Texture();
        doUploadNV21(textures, data, width, height);
        return textures;
    }

    public Texture doCreateTexture(Bitmap bitmap) {
        int[] textureHandleList = new int[1];
        GLES20.glGenTextures(1, textureHandleList, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandleList[0]);
        // GLUtils takes format and size from the bitmap itself; no filter or wrap parameters are
        // set here.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        Texture texture = new Texture();
        texture.id = textureHandleList[0];
        return texture;
    }

    public Texture doCreateTexture(String resourceId) {
        // blockingGet stalls the calling thread, often the GL thread, until the loader delivers
        // the bitmap.
        Object bitmapHandle = bitmapLoader.loadBitmap(resourceId).blockingGet();
        Bitmap bitmap = bitmapLoader.getBitmap(bitmapHandle);
        try {
            return doCreateTexture(bitmap);
        } finally {
            // Runs even if the upload throws, so the loaded bitmap handle is always released.
            bitmapLoader.releaseBitmap(bitmapHandle);
        }
    }

    public ArrayBuffer fromFloatArray(float[] data) {
        // The id is not valid until the posted task has run on the queue thread.
        ArrayBuffer arrayBuffer = new ArrayBuffer(commandQueue);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The array is captured by reference, so writes to it before the task runs change
                // what gets uploaded.
                doUpload(arrayBuffer, data);
            }
        };

        commandQueue.enqueue(task);

        return arrayBuffer;
    }

}
