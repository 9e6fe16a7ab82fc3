package com.taobao.android.mediapick;

import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;

import java.util.List;

/**
 * A data source of media folders: subclasses say how the folders are found.
 */
public abstract class BaseBucketDataSource extends BaseDataSource {

    public BaseBucketDataSource(int mediaType) {
        super(mediaType);
    }

    protected abstract List<MediaBucket> queryBuckets();

    @Override
    protected List<? extends Media> onFetchData() {
        return queryBuckets();
    }
}
