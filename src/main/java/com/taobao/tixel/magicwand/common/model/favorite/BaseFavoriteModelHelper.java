package com.taobao.tixel.magicwand.common.model.favorite;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.util.io.FileUtil;
import com.taobao.tixel.util.thread.ThreadManager;
import com.taobao.taopai.material.utils.thread.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds one favorites list in memory. The list is loaded lazily from a JSON file whose path each
 * subclass supplies.
 */
abstract class BaseFavoriteModelHelper {

    protected List<MaterialDetail> mDataList = new ArrayList<>();

    private final AtomicBoolean mIsLoaded = new AtomicBoolean(false);

    public void loadData() {
        loadData(null);
    }

    public synchronized void saveData() {
        // Serializes the whole list as JSON on the calling thread and writes it on a background
        // task. Every successful add or remove triggers a full rewrite. Before the first load the
        // write is left to the load, which merges the file with the list and saves.
        if (!mIsLoaded.get()) {
            loadData();
            return;
        }
        String json = JSON.toJSONString(mDataList);
        Task.build(() -> FileUtil.saveToFile(getLocalFilePath(), json))
            .start();
    }

    public synchronized boolean add(MaterialDetail materialDetail) {
        if (materialDetail == null) {
            return false;
        }
        // Duplicates are detected by tid, not by object identity, so a second instance with the
        // same tid is rejected.
        if (isFavorite(materialDetail)) {
            return false;
        }
        if (mDataList.add(materialDetail)) {
            saveData();
            return true;
        }
        return false;
    }

    public synchronized boolean remove(MaterialDetail materialDetail) {
        // Removal matches with equals() through List.remove, while isFavorite matches by tid.
        if (mDataList.remove(materialDetail)) {
            saveData();
            return true;
        }
        return false;
    }

    public synchronized boolean isFavorite(MaterialDetail materialDetail) {
        if (materialDetail == null) {
            return false;
        }
        for (MaterialDetail detail : mDataList) {
            if (detail != null && detail.getTid() == materialDetail.getTid()) {
                return true;
            }
        }
        return false;
    }

    public void reset() {
        mDataList.clear();
        // Clearing the flag makes the next getDataList read the file again, which picks up the
        // path of whoever is logged in then.
        mIsLoaded.set(false);
    }

    public void getDataList(IFavoriteListener l) {
        if (mIsLoaded.get()) {
            notifyResult(l);
            return;
        }

        loadData(l);
    }

    private void loadData(IFavoriteListener l) {
        // Posts the load to ThreadManager with 1. The flag is checked again inside the task in
        // case an earlier load already finished.
        ThreadManager.post(1, () -> {
            if (mIsLoaded.get()) {
                notifyResult(l);
                return;
            }

            String json = FileUtil.readFromFile(getLocalFilePath());
            // If the file is missing or empty, the list stays as it is. The list is marked loaded
            // and the listener is called either way.
            synchronized (BaseFavoriteModelHelper.this) {
                if (!mIsLoaded.get()) {
                    List<MaterialDetail> pending = mDataList;
                    if (!TextUtils.isEmpty(json)) {
                        // Replaces the in-memory list with the file's contents, keeping items
                        // added before the load finished.
                        mDataList = JSON.parseArray(json, MaterialDetail.class);
                        for (MaterialDetail detail : pending) {
                            if (!isFavorite(detail)) {
                                mDataList.add(detail);
                            }
                        }
                    }

                    mIsLoaded.set(true);
                    if (!pending.isEmpty()) {
                        saveData();
                    }
                }
            }
            notifyResult(l);
        });
    }

    private void notifyResult(IFavoriteListener l) {
        if (l == null) {
            return;
        }
        // Hands the listener the helper's own list object on ThreadManager with 2.
        ThreadManager.post(2, () -> l.onFavoriteRetrieve(mDataList));
    }

    protected abstract String getLocalFilePath();
}
