package com.taobao.tixel.magicwand.common.model.favorite;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.ThreadUtils;
import com.taobao.tixel.util.thread.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base for a favorites list kept in memory and cached as JSON in one file. The newest item sits at
 * index 0.
 */
public abstract class FavoriteStore<T> implements FavoriteItemSpec<T> {

    protected List<T> mDataList = new ArrayList<>();

    private final AtomicBoolean loaded = new AtomicBoolean(false);



    protected abstract String getCacheFileName();

    private void postLoad(FavoriteListCallback<T> callback) {
        // The load is handed to ThreadUtils, not run inline, so mDataList may still be unfilled
        // when loadData returns.
        ThreadUtils.runOnThread(1, () -> loadFromDisk(callback));
    }

    private void notifyLoaded(FavoriteListCallback<T> callback) {
        if (null != callback) {
            ThreadUtils.runOnThread(2, () -> deliverData(callback));
        }
    }

    // Moves a cache file left under the old "cache" location to the "files" location
    private void migrateCacheFile() {
        String newPath = getCacheFileName();
        // String.replace swaps every "files" in the path, not only the directory name.
        String oldPath = newPath.replace("files", "cache");

        // The old file is deleted only after a successful copy, so a failed copy leaves it for the
        // next load.
        if (FileUtils2.isFileExist(oldPath) && FileUtils2.copyFile(oldPath, newPath)) {
            FileUtils2.delete(oldPath);
        }
    }

    private void writeToDisk() {
        String json;
        synchronized (this) {
            json = JSON.toJSONString(mDataList);
        }
        FileUtils2.saveToFile(getCacheFileName(), json);
    }

    private void deliverData(FavoriteListCallback<T> callback) {
        callback.onLoaded(mDataList);
    }

    private void loadFromDisk(FavoriteListCallback<T> callback) {
        // Once loaded, later loads skip the disk and just redeliver the current list.
        if (loaded.get()) {
            notifyLoaded(callback);
            return;
        }

        migrateCacheFile();

        String content = FileUtils2.readFromFile(getCacheFileName());
        // A missing or empty file keeps the current list. Stored items are appended after items
        // already in memory, skipping duplicates, and items added before the load are then saved.
        synchronized (this) {
            boolean pending = !mDataList.isEmpty();
            if (!TextUtils.isEmpty(content)) {
                List<T> stored = JSON.parseArray(content, getItemClass());
                for (T item : stored) {
                    if (!containsItem(item)) {
                        mDataList.add(item);
                    }
                }
            }
            loaded.set(true);
            if (pending) {
                saveData();
            }
        }

        notifyLoaded(callback);
    }

    public synchronized boolean add( T data) {
        if (null == data) {
            return false;
        }

        // Duplicates are found with isSameItem, not equals. A duplicate returns false and triggers
        // no save.
        if (!containsItem(data)) {
            mDataList.add(0,data);
            saveData();
            return true;
        }
        return false;
    }

    public synchronized boolean remove( T data) {
        // Removal matches by equals of T, not by isSameItem.
        if (mDataList.remove(data)) {
            saveData();
            return true;
        }
        return false;
    }

    public synchronized boolean containsItem(T data) {
        if (null == data) {
            return false;
        }

        for (T item : mDataList) {
            if (null == item) {
                continue;
            }

            if (isSameItem(item, data)) {
                return true;
            }
        }

        return false;
    }

    public void loadData(){
        postLoad(null);
    }

    /**
     * Clears memory only. The cache file stays, and the next loadData reads it again.
     */
    public void reset() {
        mDataList.clear();
        loaded.set(false);
    }

    /**
     * Writes the whole list on a Task each time, not inline. Before the first load the write is
     * left to the load, which merges the file with the list and saves.
     */
    public void saveData() {
        if (!loaded.get()) {
            postLoad(null);
            return;
        }
        Task.fromRunnable(this::writeToDisk)
                .start();
    }
}
