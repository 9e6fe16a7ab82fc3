package com.alibaba.aliweex.hc.cache;

import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Finds the code of the requested packages: in memory, then in the disk store, then on this device (a file
 * path), and fetches the rest from the network; what was fetched is kept in memory and on disk.
 */
public class PackageRepository {
    private static final PackageRepository INSTANCE = new PackageRepository();

    final Object mLock = new Object();
    private final LruCache<String, Package.Info> memory = new LruCache<>(64);
    private OkHttpClient client;

    public static PackageRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Fills each entry's infos with code; fails when a package can be found nowhere. What comes from the
     * network arrives as one combo answer (the packages' code in the order of manifest.ids, parted by the
     * combo marker), which the store step (PackageProcessor) splits back onto the infos and keeps.
     */
    public ArrayList<Package.PackageEntry> queryEntries(ArrayList<Package.PackageEntry> requests) {
        for (Package.PackageEntry entry : requests) {
            new PackageFlowStarter(this).end(entry);
            StringBuilder combo = new StringBuilder();
            entry.manifest.ids.clear();
            for (Integer index : entry.manifest.pendingIndexes) {
                Package.Info info = entry.infos.get(index);
                String code = fetch(info.path);
                if (TextUtils.isEmpty(code)) {
                    throw new IllegalStateException("package not found: " + info.name + "/" + info.version);
                }
                info.requestTime = System.currentTimeMillis();
                combo.append(entry.manifest.ids.isEmpty() ? "" : "/*combo*/").append(code);
                entry.manifest.ids.add(index);
            }
            entry.manifest.entryName = combo.length() > 0 ? combo.toString() : null;
        }
        new PackageStoreStep().storePackages(requests);
        for (Package.PackageEntry entry : requests) {
            for (Integer index : entry.manifest.pendingIndexes) {
                Package.Info info = entry.infos.get(index);
                if (TextUtils.isEmpty(info.code)) {
                    throw new IllegalStateException("package not parted from the combo: " + info.name);
                }
                memory.put(info.getMD5CacheKey(), info);
                entry.indexes.add(index);
            }
            entry.manifest.pendingIndexes.clear();
        }
        return requests;
    }

    Package.Info getCachedPackage(String path, String key) {
        if (key == null) {
            return null;
        }
        Package.Info info = memory.get(key);
        return info != null && !TextUtils.isEmpty(info.code) ? info : null;
    }

    /** The package as kept in the disk store, or null. */
    Package.Info findPackage(String path, Package.Info info) {
        String code = PackageStore.getInstance().read(info.getMD5CacheKey());
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        info.code = code;
        info.from = "avfs";
        memory.put(info.getMD5CacheKey(), info);
        return info;
    }

    /** Reads a package that lives on this device (a file path or file: url) into info.code. */
    void loadPackage(Package.Info info) {
        if (TextUtils.isEmpty(info.path)) {
            return;
        }
        Uri uri = Uri.parse(info.path);
        String scheme = uri.getScheme();
        File file = scheme == null && info.path.startsWith("/") && !info.path.startsWith("//") ? new File(info.path)
                : "file".equals(scheme) ? new File(uri.getPath()) : null;
        if (file == null || !file.isFile()) {
            return;
        }
        try {
            info.code = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            info.from = "local";
            memory.put(info.getMD5CacheKey(), info);
        } catch (IOException e) {
            WeexCacheMsgPanel.log("模块读取失败:" + info.path);
        }
    }

    private String fetch(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String url = path.startsWith("//") ? "https:" + path : path;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return null;
        }
        synchronized (mLock) {
            if (client == null) {
                client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS).build();
            }
        }
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException | IllegalArgumentException e) {
            WeexCacheMsgPanel.log("模块网络请求失败:" + url);
            return null;
        }
    }
}
