/*
 * Describes one local media file (id, name, size, location, thumbnail, dimensions, modify time,
 * posted flag) and flattens it into an Android Parcel. Subclasses write their own fields after
 * these, and their creators rebuild this part through readFrom, so readFrom and writeToParcel must
 * list the fields in the same order.
 */
package com.taobao.tixel.pibusiness.select.base.model.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseLocalMediaBean implements Parcelable
{
    public long id;
    public String name;
    public long size;
    public Uri mediaUri;
    public String mediaPath;
    public String thumbnailPath;
    /**
     * Set by the subclass constructor and never parcelled; it comes back from whichever subclass
     * the creator instantiates.
     */
    public final int type;
    public int width;
    public int height;
    public long lastModifyTime;
    public boolean isPosted;

    public BaseLocalMediaBean(int type)
    {
        this.type = type;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The target must already be
     * constructed, because that is how type gets its value.
     */
    public static void readFrom(Parcel in, BaseLocalMediaBean target)
    {
        target.id = in.readLong();
        target.name = in.readString();
        target.size = in.readLong();
        target.mediaUri = in.readParcelable(target.getClass().getClassLoader());
        target.mediaPath = in.readString();
        target.thumbnailPath = in.readString();
        target.width = in.readInt();
        target.height = in.readInt();
        target.lastModifyTime = in.readLong();
        // The boolean travels as an int: 1 means true and any other value means false.
        target.isPosted = (in.readInt() == 1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeParcelable(mediaUri, flags);
        dest.writeString(mediaPath);
        dest.writeString(thumbnailPath);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(lastModifyTime);
        dest.writeInt(isPosted ? 1 : 0);
    }
}
