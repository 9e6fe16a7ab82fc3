/*
 * Contract for a closeable store whose entries are addressed by a key plus an optional sub name,
 * with key-only variants, stream and object payloads, prefix listing and listener registration.
 * The implementations here either back it with an LSDB database or do nothing.
 */
package com.taobao.alivfssdk.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.InputStream;
import java.util.List;

public interface CacheStore extends Closeable {

    /**
     * Receives the store's open or closed state once registered through setListener.
     */
    interface StateCallback {

        void onStateChanged(boolean open);
    }

    interface KeyCallback {

        void onKey(@NonNull String key, boolean exists);
    }

    interface KeyStatusCallback {

        void onKeyStatus(@NonNull String key, boolean exists);
    }

    interface EntryCallback {

        void onEntry(@NonNull String key, String sub, boolean exists);
    }

    interface EntryStatusCallback {

        void onEntryStatus(@NonNull String key, String sub, boolean exists);
    }

    boolean isAvailable();

    void setListener(StateCallback callback);

    void addKeyListener(@NonNull String key, KeyCallback callback);

    void addEntryListener(@NonNull String key, Object sub, KeyStatusCallback callback);

    /**
     * Stores the stream's content under the pair of key and sub; the result tells whether the
     * write took effect.
     */
    boolean putStream(@NonNull String key, String sub, @NonNull InputStream is);

    boolean putStreamWithFlags(@NonNull String key, String sub, @NonNull InputStream is, int flags);

    boolean putObject(@NonNull String key, String sub, Object value, int i);

    /* key type put action */
    boolean putStreamForKey(@NonNull String key, @NonNull InputStream is);

    boolean putObjectByKey(@NonNull String key, Object value);

    @Nullable
    <T> T getObject(@NonNull String key, String sub);

    @Nullable
    <T> T getObjectByKey(@NonNull String key);

    boolean deleteEntry(@NonNull String key, String sub);

    InputStream getStream(@NonNull String key, String sub);

    @Nullable
    InputStream getStreamByKey(@NonNull String key);

    /**
     * Size of the data stored under key and sub; EmptyCacheStore answers -1 for every pair.
     */
    long getDataSize(String key, String sub);

    /**
     * Lists stored keys that fall under the given prefix; LsdbStore can return null instead of a
     * list.
     */
    List<String> listKeys(@NonNull String prefix);
}
