/*
 * Plain holder for one media bucket: its name, its path and its item count.
 */
package com.taobao.tixel.magicwand.business.select.base.model.bean;

public class MediaBucketBean {

    public String bucketName;
    public String path;
    public int count;
}
