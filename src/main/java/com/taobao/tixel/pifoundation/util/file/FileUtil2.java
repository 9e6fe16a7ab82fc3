package com.taobao.tixel.pifoundation.util.file;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tixel.util.file.FileUtils2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the edit layer: those of {@link FileUtils2} and a few more.
 */
public class FileUtil2 extends FileUtils2 {

    public static boolean deleteFile(String filePath) {
        return delete(filePath);
    }

    /** Creates the directory with its parents; true when it exists afterwards. */
    public static boolean ensureDirExists(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.isDirectory();
    }

    /** Makes sure the parent directory exists and the file itself does not, ready for a fresh write. */
    public static boolean prepareFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        return ensureParentDir(filePath);
    }

    /**
     * Where an exported file should be copied: finalPath when given, else the camera folder under
     * the exported file's name. The parent folder is created.
     */
    public static String resolveTargetPath(Context context, File file, String finalPath, long durationMs) {
        String target = finalPath;
        if (TextUtils.isEmpty(target)) {
            target = getCameraDirectory() + File.separator + file.getName();
        }
        ensureParentDir(target);
        return target;
    }

    /** Copies the contents of the folder src into dest. */
    public static boolean copyDirectory(File src, File dest) {
        if (src == null || !src.exists()) {
            return false;
        }
        if (!src.isDirectory()) {
            return copyFile(src.getAbsolutePath(), new File(dest, src.getName()).getAbsolutePath());
        }
        dest.mkdirs();
        File[] children = src.listFiles();
        boolean ok = true;
        if (children != null) {
            for (File child : children) {
                File target = new File(dest, child.getName());
                if (child.isDirectory()) {
                    ok &= copyDirectory(child, target);
                } else {
                    ok &= copyFile(child.getAbsolutePath(), target.getAbsolutePath());
                }
            }
        }
        return ok;
    }

    /** Unpacks the zip file into the folder; entries leaving the folder are skipped. */
    public static void unZipFolder(String zipFilePath, String outPath) throws IOException {
        File outDir = new File(outPath);
        outDir.mkdirs();
        String canonicalOut = outDir.getCanonicalPath() + File.separator;
        InputStream in = new FileInputStream(zipFilePath);
        ZipInputStream zip = new ZipInputStream(in);
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8 * 1024];
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(canonicalOut)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
