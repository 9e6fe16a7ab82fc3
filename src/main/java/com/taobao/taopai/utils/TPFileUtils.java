/*
 * Handles the recorder's files. It resolves and creates working and output directories, builds
 * time-stamped output names, and copies from paths or content uris in 64 KiB chunks. It also
 * unpacks zip archives while keeping every entry inside the target directory, and publishes
 * finished videos to shared storage. Copies and extraction all go through the two private copy
 * helpers. Failures mostly come back as false or null; of the public methods, only unzip and
 * unZipFolder declare IOException.
 */
package com.taobao.taopai.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the recorder: working directories, copies, zip archives and the media store.
 */
public class TPFileUtils {

    /**
     * Subdirectory name used under both the cache base and the movies base.
     */
    private static final String MODULE_DIR = "taopai";

    /**
     * clearTempFiles removes only entries whose names start with this prefix.
     */
    private static final String TEMP_PREFIX = "temp_";

    /**
     * The module's directory in the app's external cache, or internal cache when there is none.
     */
    public static File getModuleCacheDir(Context context) {
        File base = context.getExternalCacheDir();
        // The external cache is null when shared storage is unavailable; the internal cache keeps
        // the base non-null.
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, MODULE_DIR);
        // The mkdirs result is ignored, so the returned directory may not exist if creation
        // failed.
        dir.mkdirs();
        return dir;
    }

    /**
     * Directory for recorded videos, created when missing.
     */
    public static String getDefaultFileDir(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // getExternalFilesDir can return null when external storage is unmounted; the fallback is
        // a Movies folder under internal files.
        if (base == null) {
            base = new File(context.getFilesDir(), Environment.DIRECTORY_MOVIES);
        }
        File dir = new File(base, MODULE_DIR);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean isDirExist(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // An existing directory gives true, otherwise creation is tried; a regular file already at
        // the path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * A new name made of prefix, time and suffix, e.g. temp_20200101_120000_123.mp4.
     */
    public static String getOutputFileName(String prefix, String suffix) {
        // US locale keeps the digits ASCII. Names are unique only to the millisecond, so two calls
        // with the same prefix in one millisecond give the same name.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        // An underscore is always inserted after the prefix, so a prefix that already ends in "_"
        // yields a double underscore.
        return prefix + "_" + time + getPathSuffix(suffix);
    }

    /**
     * Path of a new mp4 file in dir.
     */
    public static String getOutputFile(String dir, String prefix) {
        return new File(dir, getOutputFileName(prefix, ".mp4")).getAbsolutePath();
    }

    /**
     * The suffix with a leading dot.
     */
    public static String getPathSuffix(String suffix) {
        // Null or empty gives no extension at all, while "mp4" and ".mp4" both give ".mp4".
        if (suffix == null || suffix.isEmpty()) {
            return "";
        }
        return suffix.startsWith(".") ? suffix : "." + suffix;
    }

    public static void deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are removed first because File.delete only removes empty directories.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        // The delete result is ignored, so failures pass silently.
        file.delete();
    }

    /**
     * Deletes the temporary files (named temp_...) directly in dir.
     */
    public static void clearTempFiles(File dir) {
        // dir must not be null. A null listing, as for a missing path or a plain file, means
        // nothing to delete.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only direct children are matched by name, but a matching directory is deleted with
            // all its contents.
            if (file.getName().startsWith(TEMP_PREFIX)) {
                deleteRecursive(file);
            }
        }
    }

    /**
     * @return false when the copy failed
     */
    public static boolean copyFile(String srcPath, File dst) {
        try (InputStream in = new FileInputStream(srcPath)) {
            copy(in, dst);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @return false when the copy failed
     */
    public static boolean copyFile(Context context, Uri src, File dst) {
        // openInputStream can return null. Provider errors such as SecurityException are
        // RuntimeExceptions and are reported as false, like I/O errors.
        try (InputStream in = context.getContentResolver().openInputStream(src)) {
            if (in == null) {
                return false;
            }
            copy(in, dst);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static void copy(InputStream in, File dst) throws IOException {
        // Creates the parent folders first so dst can sit in a new subdirectory. FileOutputStream
        // truncates any existing dst.
        File parent = dst.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies until read returns -1. Neither stream is closed here; the callers own them.
        byte[] buf = new byte[64 * 1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /**
     * Unpacks zipFile into targetDir, replacing existing files when overwrite is set.
     *
     * @return the archive's top directory when all entries lie in one, else targetDir
     */
    public static File unzip(File zipFile, File targetDir, boolean overwrite) throws IOException {
        // The ZipInputStream inside extract closes this FileInputStream. Example: entries
        // "pack/a.png" and "pack/b/" return targetDir/pack; adding a top-level "readme.txt"
        // returns targetDir.
        String top = extract(new FileInputStream(zipFile), targetDir, overwrite);
        return top != null ? new File(targetDir, top) : targetDir;
    }

    public static void unZipFolder(String zipPath, String outDir, boolean overwrite) throws IOException {
        // Same extraction; the top-directory result is discarded.
        extract(new FileInputStream(zipPath), new File(outDir), overwrite);
    }

    private static String extract(InputStream input, File targetDir, boolean overwrite) throws IOException {
        targetDir.mkdirs();
        // The trailing separator stops a sibling such as "/data/out2" from passing the prefix
        // check for "/data/out".
        String canonicalTarget = targetDir.getCanonicalPath() + File.separator;
        String top = null;
        boolean single = true;
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(input))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String name = entry.getName();
                // Metadata entries under __MACOSX are skipped and do not count toward the
                // single-top check.
                if (name.startsWith("__MACOSX")) {
                    continue;
                }
                File out = new File(targetDir, name);
                // Canonical paths resolve ".." and symlinks. An entry like "../x" aborts the whole
                // extraction, and files written before it remain.
                if (!out.getCanonicalPath().startsWith(canonicalTarget)) {
                    throw new IOException("zip entry outside target: " + name);
                }
                int slash = name.indexOf('/');
                // A first segment exists only when a slash follows at least one character.
                // Top-level names and names starting with "/" give null.
                String first = slash > 0 ? name.substring(0, slash) : null;
                // Any top-level entry or differing first segment clears single for good; top keeps
                // its first value, but null is returned.
                if (first == null || (top != null && !top.equals(first))) {
                    single = false;
                } else {
                    top = first;
                }
                // Directory entries only create folders, yet they still count in the top check
                // above.
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // With overwrite off, an existing file is kept, and getNextEntry skips this
                // entry's unread data.
                if (out.exists() && !overwrite) {
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    // The copy stops at the end of the current entry because ZipInputStream
                    // returns -1 there; zis stays open for the next entry.
                    copy(zis, os);
                }
            }
        }
        // An empty archive also returns null, so unzip answers targetDir.
        return single ? top : null;
    }

    /**
     * Makes a video file that is already in shared storage known to the media store.
     */
    public static void createVideoInMediaStore(Context context, File file) {
        // The scan runs asynchronously with no completion callback, and the file must already
        // exist.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                new String[]{"video/mp4"}, null);
    }

    public static String guardedCopyVideoToMediaStore(Context context, File file, String name) {
        return guardedCopyVideoToMediaStore(context, file, name, null);
    }

    /**
     * Copies a video into the shared movies (or DCIM/dir) collection.
     *
     * @return the new item's path, null when the copy failed
     */
    public static String guardedCopyVideoToMediaStore(Context context, File file, String name, String dir) {
        try {
            // A null dir targets public Movies; otherwise DCIM/dir, e.g. dir "clips" gives
            // DCIM/clips.
            File base = dir == null
                    ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), dir);
            File dst = new File(base, name);
            // From Android 10 on, scoped storage restricts direct writes to public folders, so the
            // item is first created through the media store.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.RELATIVE_PATH, dir == null
                        ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_DCIM + "/" + dir);
                // Pending hides the item from other apps until the copy finishes and the flag is
                // reset to 0 below.
                values.put(MediaStore.Video.Media.IS_PENDING, 1);
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // Without a media store answering, the copy is written to the folder directly (below).
                if (uri != null) {
                    try (OutputStream out = resolver.openOutputStream(uri);
                         InputStream in = new FileInputStream(file)) {
                        if (out == null) {
                            // Removes the half-made entry so no empty pending item is left behind.
                            resolver.delete(uri, null, null);
                            return null;
                        }
                        copy(in, out);
                    } catch (IOException | RuntimeException e) {
                        resolver.delete(uri, null, null);
                        return null;
                    }
                    // Cleared so the update changes only the pending flag.
                    values.clear();
                    values.put(MediaStore.Video.Media.IS_PENDING, 0);
                    resolver.update(uri, values, null, null);
                    // The item's file in the shared folder: callers read the result as a path.
                    return dst.getAbsolutePath();
                }
            }
            // Below Android 10, and when the insert gave no uri, the code writes to the public
            // folder directly and then scans it so galleries see it.
            try (InputStream in = new FileInputStream(file)) {
                copy(in, dst);
            }
            createVideoInMediaStore(context, dst);
            return dst.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            // Any I/O or runtime failure, including a missing source file, yields null.
            return null;
        }
    }
}
