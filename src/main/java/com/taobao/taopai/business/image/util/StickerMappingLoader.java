/*
 * Fetches the sticker mapping JSON from a remotely configured URL. It reads the downloader's cache
 * file when the timestamp in default shared preferences is at most six hours old. Otherwise it
 * deletes that file and downloads again, recording the time once the download finishes. Cache
 * reads run on AsyncTask's serial executor, and JSON parsing runs in runOnMainThread. Every
 * OnMappingCallback call is posted to the main looper.
 */
package com.taobao.taopai.business.image.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.download.DownloadListener;
import com.taobao.taopai.business.image.adaptive.download.Downloader;
import com.taobao.taopai.business.image.adaptive.download.Options;
import com.taobao.taopai.business.util.OrangeUtil;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class StickerMappingLoader {
    /**
     * 缓存有效期6小时
     */
    public static final long CACHE_VALIDITY_INTERVAL = 6 * 60 * 60 * 1000L;
    private static final String KEY_TIMESTAMP = "timestamp";
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the mapping from the most recent successful parse.
     */
    Mapping mMapping;
    SharedPreferences mSharedPreferences;
    private Downloader mDownloader;
    private Context mContext;

    public StickerMappingLoader(Context context) {
        mContext = context;
        mDownloader = Pissarro.getDownloader();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 在主线程解析并回调成功
     */
    final void runOnMainThread(final String json, final OnMappingCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mMapping is overwritten on every successful parse. A parse exception here is
                // reported through onMappingFailed.
                try {
                    mMapping = JSON.parseObject(json, Mapping.class);
                } catch (Exception e) {
                    callback.onMappingFailed(e.getMessage());
                    return;
                }
                callback.onMappingSuccess(mMapping);
            }
        });
    }

    public void start(final OnMappingCallback callback) {
        Options options = new Options();
        options.setUrl(OrangeUtil.getImageStickerUrl());
        options.setContext(mContext);
        // A missing timestamp reads as 0, so on first use the age far exceeds the interval and the
        // download branch runs. A download at time T serves the cache at T+5h and downloads again
        // at T+7h.
        long timestamp = mSharedPreferences.getLong(KEY_TIMESTAMP, 0);
        boolean fileValid = false;
        /*
         * 是否在缓存有效期内
         */
        if (System.currentTimeMillis() - timestamp <= CACHE_VALIDITY_INTERVAL) {
            fileValid = true;
        }
        final File cacheFile = mDownloader.getCacheFile(options);
        // Both conditions are needed: a fresh timestamp with no cache file still downloads.
        if (cacheFile.exists() && fileValid) {
            //在子线程串行读取缓存
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String json = FileUtils.readFile(cacheFile, StandardCharsets.UTF_8);
                        runOnMainThread(json, callback);
                    } catch (Exception e) {
                        // An unreadable cache is deleted, and this start() call then reports
                        // failure on the main thread.
                        FileUtils.deleteFile(cacheFile);
                        final String errorMsg = e.getMessage();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onMappingFailed(errorMsg);
                            }
                        });
                    }
                }
            });
        } else {
            //缓存过期删除,直接下载
            FileUtils.deleteFile(cacheFile);
            mDownloader.download(options, new DownloadListener() {
                @Override
                public void onDownloadError(final String url, final String errorMsg) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onMappingFailed(errorMsg);
                        }
                    });
                }

                @Override
                public void onDownloadFinish(final String url, final String path) {
                    // The timestamp is committed before the file is read, so it is refreshed even
                    // when the later read or parse fails.
                    mSharedPreferences.edit().putLong(KEY_TIMESTAMP, System.currentTimeMillis()).commit();
                    File file = new File(path);
                    String json = FileUtils.readFile(file, StandardCharsets.UTF_8);
                    runOnMainThread(json, callback);
                }
            });
        }
    }

    /**
     * Parse target for the mapping JSON; its list is matched by
     * PasterGroupLoader.getMatchMappingItem.
     */
    public static class Mapping implements Serializable {
        public List<MappingItem> mapping;

        @Override
        public String toString() {
            return "Mapping{" +
                    "mapping=" + mapping +
                    '}';
        }
    }

    /**
     * PasterGroupLoader matches id against the requested ids and against "default" and "hot", then
     * downloads url as text.
     */
    public static class MappingItem implements Serializable {
        public String id;
        public String desc;
        public String url;

        @Override
        public String toString() {
            return "MappingItem{" +
                    "id='" + id + '\'' +
                    ", desc='" + desc + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    public interface OnMappingCallback {
        void onMappingSuccess(Mapping mapping);

        void onMappingFailed(String errorMsg);
    }
}
