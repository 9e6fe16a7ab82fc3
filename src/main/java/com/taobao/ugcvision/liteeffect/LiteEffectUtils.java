/*
 * Helpers for the effect export: closing streams, checking, copying, deleting, reading and writing
 * files, unzipping a template, reading MediaFormat values and picking a track, and mapping scale
 * types. Copy, read and write report failure through their result (false or null) rather than
 * throwing; unzip is the one helper that throws IOException.
 */
package com.taobao.ugcvision.liteeffect;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File, stream and media-format helpers of the effect export. */
public final class LiteEffectUtils {
    private LiteEffectUtils() {
    }

    /**
     * Only IOException from close is swallowed, so a finally block can close several streams
     * without one failure skipping the rest; null entries are skipped.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** True when the path names an existing, non-empty file. */
    public static boolean isFileValid(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // isFile is false for directories and missing paths, and a zero-length file also fails.
        return file.isFile() && file.length() > 0;
    }

    public static void deleteFilesByPath(String... paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                // The delete result is ignored, and File.delete won't remove a directory that
                // still has contents.
                new File(path).delete();
            }
        }
    }

    public static void deleteFilesAsync(final File... files) {
        // Each call starts a new thread, so the caller does not wait for the deletion and gets no
        // signal when it ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (File f : files) {
                    if (f != null) {
                        deleteRecursive(f);
                    }
                }
            }
        }, "LiteEffectDelete").start();
    }

    public static void deleteRecursive(File file) {
        if (file == null) {
            return;
        }
        // listFiles gives null for a plain file, which ends the recursion; children go before
        // their parent because a non-empty directory can't be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    public static boolean copyFileByPath(String src, String dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // dst is truncated on open; if it fails to open, the finally block still closes the
            // input.
            out = new FileOutputStream(dst);
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // The loop stops at end of stream (read returns -1) and leaves both streams open; callers
        // own them, which lets unzip reuse one ZipInputStream for every entry.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String readFileToString(File file) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copy(in, out);
            // Decoding after all bytes are buffered keeps multi-byte UTF-8 characters that
            // straddle an 8192-byte read intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean writeStringToFile(File file, String text, boolean append) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Unzips src into the target directory. Returns the directory, or null when the zip holds
     * nothing. Entries that would land outside the target are refused.
     */
    public static File unzip(File src, File target, boolean overwrite) throws IOException {
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("can't create " + target);
        }
        // The trailing separator stops a sibling such as "/data/tpl2" from passing a prefix check
        // against "/data/tpl".
        String root = target.getCanonicalPath() + File.separator;
        int count = 0;
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(src)));
        try {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // Canonical paths resolve "..", so an entry like "../x" fails this check and
                // aborts the whole unzip; files already written remain.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Existing files that are kept still count, so unzipping again into a filled
                // folder returns target rather than null.
                if (out.exists() && !overwrite) {
                    count++;
                    continue;
                }
                // Parent folders are created here because a zip need not list a directory entry
                // before its files.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    // The zip stream ends at the end of the current entry, so this copies just
                    // that entry's bytes.
                    copy(zin, os);
                } finally {
                    closeQuietly(os);
                }
                count++;
            }
        } finally {
            closeQuietly(zin);
        }
        // Only file entries are counted, so a zip holding only directories gives null even though
        // the folders were made.
        return count > 0 ? target : null;
    }

    public static int getIntOrDefault(MediaFormat format, String key, int def) {
        // A null format or an absent key yields def.
        return format != null && format.containsKey(key) ? format.getInteger(key) : def;
    }

    public static long getLongOrDefault(MediaFormat format, String key, long def) {
        return format != null && format.containsKey(key) ? format.getLong(key) : def;
    }

    /**
     * Opens path in the extractor and selects its first track whose mime starts with
     * mimePrefix. Returns that track's format, or null when there is none or the file can't be
     * read.
     */
    public static MediaFormat selectMediaTrack(MediaExtractor extractor, String mimePrefix, String path) {
        try {
            extractor.setDataSource(path);
        } catch (IOException e) {
            return null;
        }
        // The first matching track wins; with prefix "video/", a file with audio as track 0 and
        // video as track 1 selects track 1. The extractor keeps its data source even when nothing
        // matches.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return format;
            }
        }
        return null;
    }

    /** The view scale type of a script element's scale type (fit-with-blurred-background fits inside). */
    public static com.taobao.gpuviewx.view.GPUImageMediaView.ScaleType convertScaleType(
            com.taobao.ugcvision.core.script.models.MediaModel.ScaleType scaleType) {
        if (scaleType == null) {
            return com.taobao.gpuviewx.view.GPUImageMediaView.ScaleType.CENTER_CROP;
        }
        switch (scaleType) {
            case FIT_XY:
                return com.taobao.gpuviewx.view.GPUImageMediaView.ScaleType.FIT_XY;
            case FIT_CENTER:
            // Both fit types map to CENTER_INSIDE; this mapping adds no blurred background.
            case FIT_CENTER_WITH_BLUR_BG:
                return com.taobao.gpuviewx.view.GPUImageMediaView.ScaleType.CENTER_INSIDE;
            default:
                return com.taobao.gpuviewx.view.GPUImageMediaView.ScaleType.CENTER_CROP;
        }
    }
}
