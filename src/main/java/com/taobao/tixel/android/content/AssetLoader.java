/*
 * Reads a bundled asset through the given AssetManager as a byte array, as a String, or as a
 * direct ByteBuffer built from that byte array. Each reader opens the asset stream itself and
 * closes it in a finally block, so the stream is released even when reading throws.
 */
package com.taobao.tixel.android.content;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import com.taobao.tixel.io.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AssetLoader {

    @NonNull
    public static ByteBuffer loadByteBuffer(AssetManager assetManager, String fileName) throws IOException {
        byte[] bytes = getByteArray(assetManager, fileName);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        // put leaves the position at the end of the data, so the position is reset to zero next;
        // without that, a reader of the returned buffer would see no remaining bytes.
        buffer.put(bytes);
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @NonNull
    public static byte[] getByteArray(AssetManager assetManager, String fileName) throws IOException   {
        InputStream inputStream = assetManager.open(fileName);
        try {
            return IoUtils.toByteArray(inputStream);
        } finally {
            inputStream.close();
        }
    }

    @NonNull
    public static String getString(AssetManager assetManager, String fileName) throws IOException   {
        InputStream inputStream = assetManager.open(fileName);
        try {
            return IoUtils.toString(inputStream);
        } finally {
            inputStream.close();
        }
    }
}
