/*
 * Lazily created singleton store that reports itself unavailable. For every method it overrides,
 * it stores nothing and answers with false, null, -1 or an empty list, so it can be held in place
 * of a real CacheStore.
 */
package com.taobao.alivfssdk.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EmptyCacheStore extends BaseCache {

    private EmptyCacheStore() {}

    private static EmptyCacheStore instance;

    /**
     * Synchronized on the class so concurrent first calls create only one instance.
     */
    public static synchronized EmptyCacheStore getInstance() {
        if (instance == null) {
            instance = new EmptyCacheStore();
        }
        return instance;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean putStreamWithFlags(@NonNull String key, String sub, @NonNull InputStream is, int flags) {
        return false;
    }

    @Override
    public boolean putObject(@NonNull String key, String sub, Object value, int flags) {
        return false;
    }

    @Override
    public @Nullable <T> T getObject(@NonNull String key, String sub) {
        return null;
    }

    @Override
    public boolean deleteEntry(@NonNull String key, String sub) {
        return false;
    }

    @Override
    public InputStream getStream(@NonNull String key, String sub) {
        return null;
    }

    @Override
    public long getDataSize(String key, String sub) {
        return -1;
    }


    @Override
    public void close() {}

    @Override
    public List<String> listKeys(@NonNull String prefix) {
        // A fresh empty list on every call, never null, unlike LsdbStore, which can return null.
        return new ArrayList<String>(0);
    }
}
