package com.taobao.taobaoavsdk.spancache.library.file;

import com.taobao.taobaoavsdk.spancache.library.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The span cache's file operations: folders, access times, listing and deleting by key. */
public class BundleManager {

    public static void makeDir(File dir) throws IOException {
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new IOException("File " + dir + " is not a directory");
            }
        } else if (!dir.mkdirs()) {
            throw new IOException("Directory " + dir + " can't be created");
        }
    }

    /** Marks the file as just used (its last-modified time), so the cache trims it last. */
    public static void touch(File file) throws IOException {
        if (file.exists() && !file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("Can't touch " + file);
        }
    }

    /** The files in the folder, oldest first. */
    public static List<File> getFiles(File dir) {
        List<File> result = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    result.add(f);
                }
            }
        }
        java.util.Collections.sort(result, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        return result;
    }

    /** Deletes the folders of the given cache keys under the base folder. */
    public static void deleteFiles(File baseDir, List<String> keys) {
        if (baseDir == null || keys == null) {
            return;
        }
        for (String key : keys) {
            StorageUtils.deleteFolder(new File(baseDir, key).getPath());
        }
    }
}
