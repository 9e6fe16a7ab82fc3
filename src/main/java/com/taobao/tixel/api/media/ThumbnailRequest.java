/*
 * Fields for one thumbnail request; output width and height default to 0.
 */
package com.taobao.tixel.api.media;

public class ThumbnailRequest {

    public String path;
    public int outputWidth = 0;
    public int outputHeight = 0;
    public long timestampUs;
}
