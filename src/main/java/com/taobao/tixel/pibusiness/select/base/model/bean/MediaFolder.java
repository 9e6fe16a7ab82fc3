/*
 * Plain holder for one media folder: its bucket name, path and item count.
 */
package com.taobao.tixel.pibusiness.select.base.model.bean;

public class MediaFolder
{
    public String bucketName;
    public String path;
    public int count;
}
