/*
 * Background task that reads the model's cache file and returns the parsed items, or an empty list
 * when the file text is null or empty. RemoteFeedModel.requestCache receives the result through
 * the task callback.
 */
package com.taobao.tixel.magicwand.common.feed.model;

import android.text.TextUtils;

import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.task.Task;

import java.util.Collections;
import java.util.List;

class CacheLoadTask extends Task {
    final RemoteFeedModel mModel;

    CacheLoadTask(RemoteFeedModel model) {
        mModel = model;
    }

    protected List loadFromCache() {
        String data = FileUtils2.readFromFile(mModel.getCacheFilePath());
        if (!TextUtils.isEmpty(data)) {
            return mModel.parseCache(data);
        }
        return Collections.emptyList();
    }

    @Override
    protected Object doInBackground() {
        return loadFromCache();
    }
}
