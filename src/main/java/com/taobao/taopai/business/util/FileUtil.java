/*
 * Offers file helpers for free space, sizes, reading, deleting, searching and copying; the methods
 * share no state. Reads and copies loop over a fixed buffer until the stream ends. The tree
 * methods recurse over listFiles and treat a null listing as no children.
 */
package com.taobao.taopai.business.util;

import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;

/**
 * File helpers of the recorder and editor.
 */
public class FileUtil {

    /**
     * Free megabytes of the external storage (internal data when there is none).
     */
    public static double megabytesAvailable() {
        File dir = Environment.getExternalStorageDirectory();
        // Falls back to the data directory so StatFs gets a path that exists.
        if (dir == null || !dir.exists()) {
            dir = Environment.getDataDirectory();
        }
        StatFs stat = new StatFs(dir.getPath());
        // Bytes over 1024*1024 in floating point, e.g. 52428800 bytes gives 50.0.
        return stat.getAvailableBytes() / (1024.0 * 1024.0);
    }

    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // A directory or missing file counts as size 0, as does a null path.
        return file.isFile() ? file.length() : 0;
    }

    /**
     * The file's bytes, rethrowing read errors unchecked.
     */
    public static byte[] readUnchecked(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // Wrapped unchecked so callers need no throws clause; try-with-resources still closes
            // the stream first.
            throw new RuntimeException(e);
        }
    }

    public static void recursiveDelete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because a directory only deletes once empty; listFiles gives
        // null for a plain file, so the loop is skipped.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursiveDelete(child);
            }
        }
        file.delete();
    }

    /**
     * The first file accepted by filter at most depth levels below dir (dir itself included).
     */
    public static File findChild(File dir, int depth, FileFilter filter) {
        if (dir == null) {
            return null;
        }
        // Depth-first and pre-order: dir is tested before its children, so depth 0 tests only dir
        // and depth 1 also tests its direct children.
        if (filter.accept(dir)) {
            return dir;
        }
        if (depth <= 0 || !dir.isDirectory()) {
            return null;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return null;
        }
        for (File child : children) {
            File found = findChild(child, depth - 1, filter);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Copies the file behind fd into out and closes fd.
     */
    public static void copy(ParcelFileDescriptor fd, File out) throws IOException {
        // AutoCloseInputStream closes fd when the stream closes, so the caller must not use fd
        // afterwards.
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
    }
}
