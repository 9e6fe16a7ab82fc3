package com.taobao.taopai.business.record.model;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.Serializable;

/**
 * A local video as the picker and the cut page see it. Times are milliseconds.
 */
public class VideoInfo implements Serializable {

    private String path;

    private long duration;

    private int width;

    private int height;

    /** clockwise degrees the frames are shown turned by */
    private int rotation;

    private int ratioType;

    /** when the video was added */
    private long time;

    /** media store id, 0 when the video is not in the media store */
    public long videoId;

    /** x, y, width, height of the cut area, or null for the whole frame */
    public int[] cropRect;

    public long inPoint;

    public long outPoint;

    public int defaultindex;

    public boolean checked;

    public VideoInfo() {
    }

    public VideoInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRatioType() {
        return ratioType;
    }

    public void setRatioType(int ratioType) {
        this.ratioType = ratioType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getId() {
        return videoId;
    }

    /**
     * Width as shown, after rotation.
     */
    public int getDisplayWidth() {
        return rotation % 180 == 0 ? width : height;
    }

    /**
     * Height as shown, after rotation.
     */
    public int getDisplayHeight() {
        return rotation % 180 == 0 ? height : width;
    }

    /**
     * The media store uri, or null when the video is not in the media store.
     */
    public Uri getContentUri() {
        if (videoId <= 0) {
            return null;
        }
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
    }

    /**
     * The media store uri when there is one, else the file's uri.
     */
    public Uri getUri() {
        Uri uri = getContentUri();
        if (uri != null) {
            return uri;
        }
        return path == null ? null : Uri.fromFile(new File(path));
    }
}
