/*
 * Background task that reads a TranscodeCache's cache file and parses its JSON into a map from
 * source video path to transcoded output path. It yields an empty map when the read gives empty
 * text.
 */
package com.taobao.tixel.pibusiness.common.transcode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pifoundation.util.thread.task.Task;

import java.util.Collections;
import java.util.Map;

class CacheLoadTask extends Task<Map<String, String>>
{
    final TranscodeCache cache;

    CacheLoadTask(TranscodeCache cache)
    {
        this.cache = cache;
    }

    @Override
    protected Map<String, String> doInBackground() {
        return loadCacheMap();
    }

    protected Map<String, String> loadCacheMap()
    {
        final String json = FileUtil2.readFromFile(cache.getCacheFilePath());
        if (!TextUtils.isEmpty(json)) {
            return JSON.parseObject(json, Map.class);
        } else {
            // Collections.emptyMap is immutable; applyCache swaps it for a HashMap so later puts
            // succeed.
            return Collections.emptyMap();
        }
    }
}
