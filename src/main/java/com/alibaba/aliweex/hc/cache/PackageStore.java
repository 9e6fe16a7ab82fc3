package com.alibaba.aliweex.hc.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.hc.cache.disk.CacheStore;
import com.alibaba.aliweex.hc.cache.disk.PackageDiskCache;
import com.alibaba.aliweex.plugin.WorkFlow;
import com.taobao.weex.WXEnvironment;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The packages kept on disk (PackageDiskCache, the page resource cache: a bounded LRU cache of files, one
 * per cache key), with what the store knows of them.
 */
public class PackageStore {
    private static final PackageStore INSTANCE = new PackageStore();

    private CacheStore disk;

    /** What the store knows by key: the infos of the stored packages (by cache key) and other kept values. */
    private static final Map<String, Object> STORE = new ConcurrentHashMap<>();

    public static PackageStore getInstance() {
        return INSTANCE;
    }

    public static Map<String, Object> getStore() {
        return STORE;
    }

    /** Keeps the packages of the entries: each entry goes through PackageProcessor, which registers its packages. */
    public void save(ArrayList<Package.PackageEntry> entries) {
        if (entries == null) {
            return;
        }
        for (Package.PackageEntry entry : entries) {
            WorkFlow.Flows.make().next(new PackageProcessor(this)).onEnd(new CacheEndLogger(this)).start(entry);
        }
    }

    /** Registers a package kept in the store; code that isn't in its file yet is written there. */
    void addInfo(Package.Info info) {
        String key = info.getMD5CacheKey();
        if (key == null) {
            return;
        }
        Package.Info kept = Package.Info.cloneInstance(info);
        kept.code = null;
        kept.bytes = null;
        STORE.put(key, kept);
        if (!TextUtils.isEmpty(info.code) && !"avfs".equals(info.from)) {
            write(key, info.code);
        }
    }

    /** Registers a package that zcache holds (its code stays there). */
    void addZcache(Package.Info info) {
        String key = info.getMD5CacheKey();
        if (key != null) {
            Package.Info kept = Package.Info.cloneInstance(info);
            kept.code = null;
            kept.bytes = null;
            STORE.put(key, kept);
        }
    }

    /** A package got new code (from the network). */
    void notifyUpdate(Package.Info info) {
        WeexCacheMsgPanel.log(String.format("模块已更新:%s/%s", info.name, info.version));
    }

    /** The disk cache of the packages' code, made on first use. */
    private synchronized CacheStore disk() {
        if (disk == null) {
            Context context = AliWeex.getInstance().getApplication();
            if (context == null) {
                context = WXEnvironment.getApplication();
            }
            if (context == null) {
                return null;
            }
            disk = new PackageDiskCache(context);
        }
        return disk;
    }

    String read(String key) {
        CacheStore store = disk();
        return store == null || key == null ? null : store.getString(key);
    }

    void write(String key, String code) {
        CacheStore store = disk();
        if (store != null && key != null && code != null) {
            store.putString(key, code);
        }
    }

    /** Marks the stored packages of the entries as just used (a read moves them up in the disk cache's order). */
    public void recordUsage(ArrayList<Package.PackageEntry> packages) {
        CacheStore store = disk();
        if (store == null || packages == null) {
            return;
        }
        for (Package.PackageEntry entry : packages) {
            for (Package.Info info : entry.infos) {
                if (!"local".equals(info.from) && info.getMD5CacheKey() != null) {
                    store.getString(info.getMD5CacheKey());
                }
            }
        }
    }
}
