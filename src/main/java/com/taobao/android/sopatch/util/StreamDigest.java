/*
 * Copies a stream to an output while computing the MD5 of the copied bytes, and returns that MD5
 * as lowercase hex.
 */
package com.taobao.android.sopatch.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StreamDigest {
    public static String copyAndDigest(InputStream input, OutputStream output) throws IOException, NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[4096];
        // Reads 4096-byte chunks until -1; neither stream is closed here, so the caller owns both.
        int i = input.read(buffer, 0, 4096);
        while (i != -1) {
            md5.update(buffer, 0, i);
            output.write(buffer, 0, i);
            i = input.read(buffer, 0, 4096);
        }
        return Md5Utils.toHexDigest(md5);
    }
}
