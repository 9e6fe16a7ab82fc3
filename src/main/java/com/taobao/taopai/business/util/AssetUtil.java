/*
 * Reads a whole asset into a String by copying its stream into memory in 8 KB chunks and decoding
 * the bytes as UTF-8.
 */
package com.taobao.taopai.business.util;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads text assets.
 */
public class AssetUtil {

    public static String getString(AssetManager assets, String path) throws IOException {
        try (InputStream in = assets.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Decoding once at the end keeps multi-byte characters that straddle a chunk border
            // intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
