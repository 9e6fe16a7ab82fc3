/*
 * Reads an asset whole into a byte array through an 8 KB buffer; getByteBuffer copies that array
 * into a direct, native-order buffer ready for reading.
 */
package com.taobao.tixel.android.res;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads whole asset files.
 */
public class AssetUtil {

    public static byte[] getByteArray(AssetManager assets, String path) throws IOException {
        InputStream in = assets.open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int read;
            // Loops until read returns -1, so assets of any length are read completely.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            // The finally block closes the stream even when a read throws.
            in.close();
        }
    }

    /** The asset in a direct buffer in native order, positioned at 0. */
    public static ByteBuffer getByteBuffer(AssetManager assets, String path) throws IOException {
        byte[] bytes = getByteArray(assets, path);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
        buffer.put(bytes);
        // flip sets the limit to the asset length and the position back to 0, so readers see
        // exactly the asset's bytes.
        buffer.flip();
        return buffer;
    }
}
