/*
 * Loads the video and image folder lists on two background tasks and keeps whatever each task's
 * callback delivers.
 */
package com.taobao.tixel.magicwand.business.select.base.model;

import com.taobao.tixel.magicwand.business.select.base.model.bean.MediaBucketBean;
import com.taobao.tixel.util.thread.task.Task;

import java.util.List;

public class MediaBucketModel {
    private List<MediaBucketBean> videoBuckets;
    private List<MediaBucketBean> imageBuckets;

    private void setImageBuckets(List<MediaBucketBean> imageBuckets) {
        this.imageBuckets = imageBuckets;
    }

    private void setVideoBuckets(List<MediaBucketBean> videoBuckets) {
        this.videoBuckets = videoBuckets;
    }

    /**
     * 加载视频文件夹列表
     */
    private void loadVideoBuckets() {
        VideoBucketTask task = new VideoBucketTask(this);
        Task.wrapTask(task)
            .setCallback(bucketBeans -> setVideoBuckets(bucketBeans))
            .build().start();
    }

    /**
     * 加载照片文件夹列表
     */
    private void loadImageBuckets() {
        ImageBucketTask task = new ImageBucketTask(this);
        Task.wrapTask(task)
            .setCallback(bucketBeans -> setImageBuckets(bucketBeans))
            .build().start();
    }

    public List<MediaBucketBean> getVideoBuckets() {
        return videoBuckets;
    }

    public List<MediaBucketBean> getImageBuckets() {
        return imageBuckets;
    }

    /**
     * Both loads run at once and may finish in either order; each getter returns null until its
     * callback has run, so callers must not read them right after init.
     */
    public void init() {
        loadVideoBuckets();
        loadImageBuckets();
    }
}
