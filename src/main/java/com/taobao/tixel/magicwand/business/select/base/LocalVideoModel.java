/*
 * Loads local media folders for one media type in two passes and hands each result to the
 * DataCallback. The first pass asks for a page of 50; when it arrives, a second pass asks with
 * page size -1, starting from where the first page stopped. mFirstPageLoadedSet records which
 * types have had their first page, so a later loadData for the same type skips the 50-item page.
 */
package com.taobao.tixel.magicwand.business.select.base;

import android.content.Context;

import com.taobao.tixel.magicwand.business.select.data.LocalMedia;
import com.taobao.tixel.magicwand.business.select.data.LocalMediaFolder;
import com.taobao.tixel.magicwand.business.select.data.LocalMediaLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocalVideoModel {
    public Context mContext;
    public DataCallback mDataCallback;
    /**
     * Holds the media types whose first page has completed; nothing here ever removes an entry.
     */
    public Set<Integer> mFirstPageLoadedSet = new HashSet<>();
    public LocalMediaLoader mLocalMediaLoader;

    public interface DataCallback {
        void onLoadSuccess(List<LocalMediaFolder> mediaModel);
    }

    public LocalVideoModel(Context context, DataCallback dataCallback) {
        this.mContext = context;
        this.mDataCallback = dataCallback;
    }

    public void loadData(final int mediaType) {
        // Each call replaces the loader with a new one.
        mLocalMediaLoader = new LocalMediaLoader(mContext);
        // A type already in the set is requested once with page size -1; a new type gets a first
        // page of 50.
        int pageSize = mFirstPageLoadedSet.contains(mediaType) ? -1 : 50;
        doLoadWithLimit(mediaType, 0, pageSize);
    }

    public final void doLoadWithLimit(final int mediaType, long lastUpdateTime, final int pageSize) {
        mLocalMediaLoader.loadData(mediaType, pageSize, lastUpdateTime, new LocalMediaLoader.LocalMediaLoadListener() {
            @Override
            public void loadComplete(List<LocalMediaFolder> localMediaFolders) {
                // The callback fires on every completion, for the first page and the follow-up
                // alike, and before any follow-up is started.
                mDataCallback.onLoadSuccess(localMediaFolders);
                // The type is added to the set before the recursive call, so the follow-up's own
                // completion finds it there and starts no further load.
                if (!mFirstPageLoadedSet.contains(mediaType)) {
                    mFirstPageLoadedSet.add(mediaType);
                    if (localMediaFolders != null && !localMediaFolders.isEmpty()) {
                        long lastUpdateTimeStamp = 0;
                        // The start time is the last-update time of the last media in the first
                        // folder, or 0 if that folder is empty. A null or empty folder list starts
                        // no follow-up.
                        LocalMediaFolder recentFolder = localMediaFolders.get(0);
                        if (!recentFolder.getMedias().isEmpty()) {
                            LocalMedia localMedia = recentFolder.getMedias().get(recentFolder.getMedias().size() - 1);
                            lastUpdateTimeStamp = localMedia.getLastUpdateAt();
                        }
                        doLoadWithLimit(mediaType, lastUpdateTimeStamp, -1);
                    }
                }
            }
        });
    }
}
