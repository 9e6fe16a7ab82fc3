/*
 * Computes a file's MD5 digest as a lowercase hex string by streaming the file through
 * MessageDigest in 2048-byte chunks. An empty path or a missing file returns an empty string,
 * while a failure to open or read returns null, so callers must handle both results.
 */
package com.taobao.tixel.pibusiness.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.tixel.pifoundation.util.io.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {

    private static final String TAG = "Md5Utils";

    public static String fileMd5(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.e(TAG,"file path is empty");
            return "";
        }
        File file = new File(path);
        if (!file.exists()) {
            Log.e(TAG,"file is not exist");
            return "";
        }
        MessageDigest messageDigest = null;
        FileInputStream in = null;
        try {
            int length;
            byte[] buffer = new byte[2048];

            // A failure to open is only logged; the null stream then leads to the null return
            // below.
            try {
                in = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e(TAG,"file read error = " + e.getMessage());
            }
            if (in != null) {
                messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.reset();
                // Reads until read returns 0 or -1; an empty file gives the digest of no bytes.
                while ((length = in.read(buffer)) > 0) {
                    messageDigest.update(buffer, 0, length);
                }
                // Signum 1 makes BigInteger treat the digest as unsigned. Its hex form drops
                // leading zeros, so the result can be shorter than 32 characters.
                return new BigInteger(1, messageDigest.digest()).toString(16);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"md5 error = " +e.getMessage());
        } finally {
            // Closes the stream on every path, including the returns inside try.
            IoUtils.safeClose(in);
        }
        return null;
    }
}
