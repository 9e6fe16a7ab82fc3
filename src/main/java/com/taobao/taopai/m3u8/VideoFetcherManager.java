/*
 * A process-wide registry that holds one video fetcher per task id and is reached through
 * getInstance(). The typed obtainFetcher either reuses the fetcher already registered for an id or
 * builds an M3U8 or MP4 fetcher and registers it. The clearListener methods detach listeners but
 * keep the fetchers. init() must be called before getContext() returns non-null, and it also
 * initialises DownloadManager.
 */
package com.taobao.taopai.m3u8;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class VideoFetcherManager {

    public static final int M3U8 = 0;
    public static final int MP4 = 1;

    private Context mContext;

    private Map<String,AbstractVideoFetcher> mMap = new HashMap<>();

    public void putVideoFetcher(final String id, AbstractVideoFetcher fetcher) {
        // The first fetcher registered for an id wins, and later puts for that id are ignored.
        if (mMap.containsKey(id)) {
            return;
        }

        mMap.put(id, fetcher);
    }

    public AbstractVideoFetcher obtainFetcher(String id) {
        return mMap.get(id);
    }

    public AbstractVideoFetcher obtainFetcher(String id, String url, int type, boolean cache) {
        // An existing entry is returned whatever url, type or cache flag is passed now.
        AbstractVideoFetcher m3u8TransVideo = mMap.get(id);
        if (null != m3u8TransVideo) {
            return m3u8TransVideo;
        }

        switch (type) {
            case M3U8:
                m3u8TransVideo = new M3U8TransVideo(url, id, cache);
                break;
            case MP4:
                m3u8TransVideo = new Mp4DownLoader(url, id);
                break;
            // An unknown type returns null and registers nothing.
            default:
                return m3u8TransVideo;
        }

        mMap.put(id, m3u8TransVideo);

        return m3u8TransVideo;
    }

    public void clearListener() {
        for (AbstractVideoFetcher fetcher : mMap.values()) {
            fetcher.setListener(null);
        }
    }

    public void clearListener(String taskId) {
        AbstractVideoFetcher fetcher = mMap.get(taskId);
        if (null != fetcher) {
            fetcher.setListener(null);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void init(Context context) {
        // The application context is stored instead of the passed one and is handed on to
        // DownloadManager.
        mContext = context.getApplicationContext();
        DownloadManager.getInstance().init(mContext);
    }

    /**
     * The holder class is initialised on the first getInstance() call, so the single instance is
     * created lazily, once, under JVM class-initialisation rules.
     */
    private static final class Holder {
        static final VideoFetcherManager Instance = new VideoFetcherManager();
    }

    public static VideoFetcherManager getInstance() {
        return Holder.Instance;
    }
}
