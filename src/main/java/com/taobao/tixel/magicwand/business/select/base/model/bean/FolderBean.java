/*
 * Marks a media bucket as a folder and adds nothing to MediaBucketBean.
 */
package com.taobao.tixel.magicwand.business.select.base.model.bean;

public class FolderBean extends MediaBucketBean {
}
