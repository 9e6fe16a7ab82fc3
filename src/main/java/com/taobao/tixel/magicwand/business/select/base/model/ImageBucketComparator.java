/*
 * Orders media buckets by item count from largest to smallest, so the All bucket, which counts
 * every row, sorts first or ties.
 */
package com.taobao.tixel.magicwand.business.select.base.model;

import com.taobao.tixel.magicwand.business.select.base.model.bean.MediaBucketBean;

import java.util.Comparator;

final class ImageBucketComparator implements Comparator<MediaBucketBean> {

    // 按数量降序
    @Override
    public int compare(MediaBucketBean left, MediaBucketBean right) {
        return -Integer.compare(left.count, right.count);
    }
}
