/*
 * Background task that reads the owner's cache file and parses its JSON into a map from source
 * path to transcoded path. Empty text gives Collections.emptyMap(), which is immutable, so
 * VideoTranscoder.onCacheLoaded swaps it for a HashMap before any put or remove.
 */
package com.taobao.tixel.magicwand.common.video;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.task.Task;

import java.util.Collections;
import java.util.Map;

class CacheLoadTask extends Task<Map<String, String>> {

    final VideoTranscoder owner;

    CacheLoadTask(final VideoTranscoder owner){
        this.owner = owner;
    }

    @Override
    protected Map<String, String> doInBackground() {
        return readCache();
    }

    protected Map<String, String> readCache() {
        final String text = FileUtils2.readFromFile(owner.getCacheFilePath());
        if(!TextUtils.isEmpty(text)){
            // Parsed as a raw Map, so the String key and value types are not checked here.
            return JSON.parseObject(text, Map.class);
        } else {
            return Collections.emptyMap();
        }
    }
}
