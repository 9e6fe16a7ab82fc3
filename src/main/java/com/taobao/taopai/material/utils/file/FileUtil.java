/*
 * Checks whether a file exists, and reads or writes a whole file as UTF-8 text. Read and write I/O
 * failures come back as null or false rather than as exceptions.
 */
package com.taobao.taopai.material.utils.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small file helpers of the material center.
 */
public class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExist(File file) {
        return file != null && file.exists();
    }

    /**
     * The file's text, null when it cannot be read.
     */
    public static String readFromFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop; with a non-empty buffer
            // it never returns 0.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // This also covers a missing file, which FileInputStream reports as
            // FileNotFoundException, an IOException.
            return null;
        }
    }

    public static boolean writeToFile(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // The result of mkdirs is not checked: if the folders cannot be made, opening the
            // stream fails and false is returned.
            parent.mkdirs();
        }
        // FileOutputStream replaces an existing file's content rather than appending to it.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
