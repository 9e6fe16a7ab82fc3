/*
 * Holds one preview item (an image or a video) with its large-media URL, cover URL, local URL, a
 * type code and an id, and carries it through a Parcel. writeToParcel and the Parcel constructor
 * must use the same field order, and MediaInfoCreator rebuilds instances through that constructor.
 */
package com.taobao.qui.component.mediaPreview.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfo implements Parcelable {



    /**
     * Parcelable requires this public static CREATOR field, which the framework uses to rebuild
     * single items and arrays from a Parcel.
     */
    public static final Creator<MediaInfo> CREATOR = new MediaInfoCreator();
    public static final int MEDIA_IMAGE = 0;
    public static final int MEDIA_VIDEO = 1;

    private String coverUrl;
    private String localUrl;
    /**
     * 媒体类型  0图片、1视频
     */
    private int type = MEDIA_IMAGE;
    private String uniqueId;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * 大图图片或者视频播放地址
     */
    private String mediaUrl;

    public MediaInfo() {
    }


    /**
     * Reads in exactly the order writeToParcel writes: mediaUrl, coverUrl, localUrl, type,
     * uniqueId. Changing the order on one side only shifts every later value.
     */
    protected MediaInfo(Parcel in) {
        mediaUrl = in.readString();
        coverUrl = in.readString();
        localUrl = in.readString();
        type = in.readInt();
        uniqueId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaUrl);
        dest.writeString(coverUrl);
        dest.writeString(localUrl);
        dest.writeInt(type);
        dest.writeString(uniqueId);
    }

    public int getType() {
        return type;
    }

    /**
     * Accepts any int; only MEDIA_IMAGE and MEDIA_VIDEO are defined here.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }



}
