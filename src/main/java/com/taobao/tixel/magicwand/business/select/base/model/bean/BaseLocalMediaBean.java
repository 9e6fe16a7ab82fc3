/*
 * Holds the metadata shared by every local media item and carries it through an Android Parcel.
 * writeToParcel writes the fields in a fixed order, and the static readFrom reads them back in
 * that order into an instance a subclass creator has already built. The type field is not written,
 * so the subclass constructor restores it.
 */
package com.taobao.tixel.magicwand.business.select.base.model.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseLocalMediaBean implements Parcelable {

    public final int type;
    public long id;
    public String name;
    public long size;
    public Uri mediaUri;
    public String mediaPath;
    public String thumbnailPath;
    public int width;
    public int height;
    public long lastModifyTime;

    public BaseLocalMediaBean(int type) {
        this.type = type;
    }

    /**
     * Must read in exactly the order writeToParcel writes. Changing one order without the other
     * shifts every later field.
     */
    public static void readFrom(Parcel in, BaseLocalMediaBean result) {
        result.id = in.readLong();
        result.name = in.readString();
        result.size = in.readLong();
        result.mediaUri = in.readParcelable(result.getClass().getClassLoader());
        result.mediaPath = in.readString();
        result.thumbnailPath = in.readString();
        result.width = in.readInt();
        result.height = in.readInt();
        result.lastModifyTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.size);
        dest.writeParcelable(this.mediaUri, flags);
        dest.writeString(this.mediaPath);
        dest.writeString(this.thumbnailPath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.lastModifyTime);
    }
}
