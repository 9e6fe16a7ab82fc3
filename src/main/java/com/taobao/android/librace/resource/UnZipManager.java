package com.taobao.android.librace.resource;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import androidx.annotation.Keep;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressLint("StaticFieldLeak")
public class UnZipManager {

    private final static Object LOCK = new Object();

    private UnZipManager() {
    }

    /**
     * If either file is missing this reports failure to the listener and returns.
     */
    public static void unzipAsync(File zipFile, File targetPath, String realFilePath, UnZipListener listener) {
        if (!zipFile.exists() || !targetPath.exists()) {
            if (listener != null) {
                listener.onUnZipFailure(new UnZipResult(zipFile, targetPath));
            }
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new UnZipTask(zipFile, targetPath, realFilePath, listener));
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty folder. listFiles
     * returns null on an I/O error, and then only the delete below is tried.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files)
                    deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    @Keep
    public static void unZipFileJni(String zipFile, String targetPath, long callback) {
        // floor(random * 10000) gives 0..9999, so the id lies in 1..10000. For a target "res" and
        // id 42, the folder is "res.42.temp".
        Integer tmpId = (int) (Math.floor((Math.random() * 10000.0)) + 1);
        String tmpPath = targetPath + "." + tmpId.toString() + ".temp";
        File result = new File(tmpPath);
        if (!result.exists()) {
            result.mkdirs();
        }

        // Extraction goes to the temporary folder, and UnZipTask moves it to targetPath only after
        // unzip returns a folder.
        unzipAsync(new File(zipFile), result, targetPath, new RaceUnZipCallback(callback));
    }

    public interface UnZipListener {
        void onUnZipSuccess(final UnZipResult result);

        void onUnZipFailure(final UnZipResult result);
    }

    /**
     * Unzip the given zip file into the given folder.
     *
     * @param zipFile        the zipped archived file we would like to unzip.
     * @param targetDir      the folder where we will extract the zip content to.
     * @param deleteTargetIf whether to delete the target dir before extracting.
     * @return the target folder, or null if it is missing or not a directory.
     */
    public static File unzip(final File zipFile, final File targetDir, final boolean deleteTargetIf) throws IOException {
        if (!targetDir.exists() || !targetDir.isDirectory()) {
            return null;
        }

        return unzipUnchecked(zipFile, targetDir, deleteTargetIf);
    }

    /**
     * Unzip the given zip file into the given folder.
     * Extraction stops at the first entry whose name contains "../".
     *
     * @param zipFile        the zipped archived file we would like to unzip.
     * @param targetDir      the folder where we will extract the zip content to.
     * @param deleteTargetIf whether to delete the target dir before extracting.
     * @return the target folder.
     */
    public static File unzipUnchecked(final File zipFile, final File targetDir, final boolean deleteTargetIf) throws IOException {

        // With true, the existing folder and its contents are removed and then recreated below.
        // Its parent must exist because mkdir creates one level only.
        if (deleteTargetIf) {
            deleteRecursive(targetDir);
        }

        if (!targetDir.exists() && !targetDir.isDirectory()) {
            targetDir.mkdir();
        }

        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry ze;
            int count;
            // One 8 KB buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            while ((ze = zis.getNextEntry()) != null) {
                if (ze.getName() != null && ze.getName().contains("../")) {
                    throw new IOException("Invalid zip entry name: " + ze.getName());
                }

                File file = new File(targetDir, ze.getName());
                // Parent folders are created even when the archive holds no separate folder
                // entries.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                }
                if (ze.isDirectory()) {
                    continue;
                }
                // An existing file with the same name is overwritten.
                FileOutputStream fout = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fout);
                try {
                    while ((count = zis.read(buffer)) != -1) {
                        bos.write(buffer, 0, count);
                    }
                } finally {
                    // Each entry's stream is closed even if a read or write throws; zis is closed
                    // in the outer finally.
                    bos.close();
                }
            }
        } finally {
            zis.close();
        }
        return targetDir;
    }

    public static class UnZipResult {
        public UnZipResult(File zipFile, File targetDir) {
            this.targetDir = targetDir;
            this.zipFile = zipFile;
        }

        public File targetDir;
        public File zipFile;
    }

}
