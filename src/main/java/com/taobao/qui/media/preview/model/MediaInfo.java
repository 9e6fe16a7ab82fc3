/*
 * A Parcelable value object for one previewed item: media, cover and local URLs, a description, a
 * type and a unique id. writeToParcel and the Parcel constructor handle the fields in the same
 * order. CREATOR, a MediaInfoCreator, calls that constructor to rebuild instances.
 */
package com.taobao.qui.media.preview.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfo implements Parcelable {

    /**
     * Type values. New objects default to MEDIA_IMAGE, and setType accepts any int without
     * checking.
     */
    public static final int MEDIA_IMAGE = 0;
    public static final int MEDIA_VIDEO = 1;

    public static final Parcelable.Creator<MediaInfo> CREATOR = new MediaInfoCreator();

    /**
     * Returning 0 declares that no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    private String mediaUrl;
    private String coverUrl;
    private String localUrl;
    private String description;
    private int type = MEDIA_IMAGE;
    private String uniqueId;

    public MediaInfo() {
        super();
    }

    /**
     * The read order must match writeToParcel exactly: mediaUrl, coverUrl, localUrl, type,
     * uniqueId, description. Description comes last even though it is declared earlier. Changing
     * the order on only one side shifts every later field.
     */
    protected MediaInfo(Parcel in) {
        this.mediaUrl = in.readString();
        this.coverUrl = in.readString();
        this.localUrl = in.readString();
        this.type = in.readInt();
        this.uniqueId = in.readString();
        this.description = in.readString();
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public int getType() {
        return type;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mediaUrl);
        dest.writeString(this.coverUrl);
        dest.writeString(this.localUrl);
        dest.writeInt(this.type);
        dest.writeString(this.uniqueId);
        dest.writeString(this.description);
    }
}
