/*
 * Implements the convenience and asynchronous parts of CacheStore on top of abstract operations
 * that subclasses supply. The synchronous helpers pass a null subKey and a flag value of 0 down to
 * putObject, putStreamWithFlags, getObject and getStream. The asynchronous methods wrap work in
 * Runnable tasks passed to AsyncTask.execute, which queues them on AsyncTask's serial executor.
 * Results reach callbacks on that background thread, and adapter classes narrow entry callbacks to
 * key-only ones.
 */
package com.taobao.alivfssdk.cache;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

public abstract class BaseCache implements CacheStore {

    public void storeAsync(@NonNull final String key, final String subKey, final Object object, final EntryStatusCallback callback) {
        AsyncTask.execute(new StoreTask(this, callback, key, subKey, object));
    }

    public void readAsync(@NonNull final String key, final String subKey, final EntryCallback baseCallback) {
        AsyncTask.execute(new ReadTask(this, baseCallback, key, subKey));
    }

    public void storeWithFlags(@NonNull final String key, final Object object, int options, final KeyStatusCallback callback) {
        // Runs through storeAsync with a null subKey; the adapter drops the path before reporting
        // to the key callback.
        storeAsync(key, null, object, new StoreCallbackAdapter(this, callback));
    }

    @Override
    public void addKeyListener(@NonNull String key, final KeyCallback callback) {
        // Through ReadTask, the boolean returned by the subclass's deleteEntry is reported as the
        // key's exists flag.
        readAsync(key, null, new ExistsCallbackAdapter(this, callback));
    }

    @Override
    public void addEntryListener(@NonNull String key, final Object object, final KeyStatusCallback callback) {
        storeWithFlags(key, object, 0, callback);
    }

    @Override
    public void setListener(StateCallback callback) {
        AsyncTask.execute(new SnapshotTask(this, callback));
    }

    /**
     * Forwards the path as the subKey, with option 0.
     */
    public boolean storeObject(@NonNull String key, String path, Object pathOrText) {
        return putObject(key, path, pathOrText, 0);
    }

    @Override
    public boolean putStream(@NonNull String key, String path, @NonNull InputStream ins) {
        return putStreamWithFlags(key, path, ins, 0);
    }

    @Override
    public boolean putStreamForKey(@NonNull String key, @NonNull InputStream data) {
        return putStream(key, null, data);
    }

    @Override
    public boolean putObjectByKey(@NonNull String key, Object pathOrText) {
        return storeObject(key, null, pathOrText);
    }

    @Nullable
    @Override
    public <T> T getObjectByKey(@NonNull String key) {
        return getObject(key, null);
    }

    @Nullable
    @Override
    public InputStream getStreamByKey(@NonNull String key) {
        return getStream(key, null);
    }

}
