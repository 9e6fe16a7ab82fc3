package com.taobao.taopai.business.image.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * File helpers of the image pages.
 */
public class FileUtils {

    /** Deletes the file; false when it is missing or can't be deleted. */
    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** The file's text in the charset; null when it can't be read. */
    public static String readFile(File file, Charset charset) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), charset == null ? Charset.defaultCharset() : charset);
        } catch (IOException e) {
            return null;
        }
    }
}
