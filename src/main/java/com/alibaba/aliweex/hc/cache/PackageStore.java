package com.alibaba.aliweex.hc.cache;

import android.content.Context;

import com.alibaba.aliweex.AliWeex;
import com.taobao.weex.WXEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The packages kept on disk (the app's cache folder "weex_packages", one file per cache key). A use touches
 * the file; when there are more than MAX_FILES, the least recently used ones are dropped.
 */
public class PackageStore {
    static final int MAX_FILES = 200;
    private static final PackageStore INSTANCE = new PackageStore();

    public static PackageStore getInstance() {
        return INSTANCE;
    }

    private File dir() {
        Context context = AliWeex.getInstance().getApplication();
        if (context == null) {
            context = WXEnvironment.getApplication();
        }
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "weex_packages");
        dir.mkdirs();
        return dir;
    }

    synchronized String read(String key) {
        File dir = dir();
        if (dir == null || key == null) {
            return null;
        }
        File file = new File(dir, key);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    synchronized void write(String key, String code) {
        File dir = dir();
        if (dir == null || key == null || code == null) {
            return;
        }
        try {
            File tmp = new File(dir, key + ".tmp");
            Files.write(tmp.toPath(), code.getBytes(StandardCharsets.UTF_8));
            if (!tmp.renameTo(new File(dir, key))) {
                tmp.delete();
            }
        } catch (IOException e) {
            WeexCacheMsgPanel.log("模块存储失败:" + e);
        }
        trim(dir);
    }

    /** Marks the stored packages of the entries as just used. */
    public synchronized void recordUsage(ArrayList<Package.PackageEntry> packages) {
        File dir = dir();
        if (dir == null || packages == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (Package.PackageEntry entry : packages) {
            for (Package.Info info : entry.infos) {
                String key = info.getMD5CacheKey();
                File file = key == null ? null : new File(dir, key);
                if (file != null && file.isFile()) {
                    file.setLastModified(now);
                }
            }
        }
    }

    private void trim(File dir) {
        File[] files = dir.listFiles();
        if (files == null || files.length <= MAX_FILES) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length - MAX_FILES; i++) {
            files[i].delete();
        }
    }
}
