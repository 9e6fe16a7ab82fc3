// Stand-in for the media pick library's data source of one folder's pictures or videos.
package com.taobao.android.mediapick.source;

import com.taobao.android.mediapick.BaseDataSource;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.mediapick.query.MediaStoreQuery;

import java.util.List;

/** Media type 1 is pictures, 2 videos. */
public class MediaListSource extends BaseDataSource {
    private final MediaBucket bucket;

    public MediaListSource(MediaBucket bucket, int mediaType) {
        super(mediaType);
        this.bucket = bucket;
    }

    @Override
    protected List<? extends Media> onFetchData() {
        return MediaStoreQuery.queryMedia(getContext(), bucket, getMediaType());
    }
}
