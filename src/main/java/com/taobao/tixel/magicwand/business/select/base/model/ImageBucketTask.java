/*
 * Background task that queries image folders and their item counts from the media store; the list
 * it returns goes to whatever callback the wrapping code sets, as MediaBucketModel does.
 */
package com.taobao.tixel.magicwand.business.select.base.model;

import com.taobao.tixel.magicwand.business.select.base.model.bean.MediaBucketBean;
import com.taobao.tixel.util.thread.task.Task;

import java.util.List;

class ImageBucketTask extends Task<List<MediaBucketBean>> {

    final MediaBucketModel model;

    ImageBucketTask(MediaBucketModel model) {
        this.model = model;
    }

    @Override
    protected List<MediaBucketBean> doInBackground() {
        return queryBuckets();
    }

    protected List<MediaBucketBean> queryBuckets() {
        return MediaStoreQuery.queryImageBuckets();
    }
}
