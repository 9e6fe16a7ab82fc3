/*
 * Supplies album buckets to the BaseBucketDataSource base class by running MediaStoreQuery with
 * the context and media type held there; the no-argument constructor passes media type 0.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.datasource;

import com.taobao.android.mediapick.BaseBucketDataSource;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.mediapick.query.MediaStoreQuery;

import java.util.List;

/**
 * Description MediaBucket Data Source.<br/>
 * 相册数据源。<br/>
 *
 */
public class BucketDataSource extends BaseBucketDataSource {

    public BucketDataSource() {
        this(0);
    }

    public BucketDataSource(int mediaType) {
        super(mediaType);
    }

    @Override
    protected List<MediaBucket> queryBuckets() {
        return MediaStoreQuery.queryBuckets(getContext(), getMediaType());
    }

}
