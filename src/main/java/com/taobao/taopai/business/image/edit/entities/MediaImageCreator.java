/*
 * Rebuilds a MediaImage by reading the nine values MediaImage.writeToParcel writes, in the same
 * order; the two must change together or fields shift into each other.
 */
package com.taobao.taopai.business.image.edit.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaImageCreator implements Parcelable.Creator<MediaImage> {

    @Override
    public MediaImage createFromParcel(Parcel parcel) {
        MediaImage image = new MediaImage();
        image.id = parcel.readLong();
        image.path = parcel.readString();
        image.size = parcel.readLong();
        image.displayName = parcel.readString();
        // Any value other than 1 reads as not edited.
        image.isEdited = parcel.readInt() == 1;
        image.mimeType = parcel.readString();
        image.sequence = parcel.readInt();
        image.width = parcel.readLong();
        image.height = parcel.readLong();
        return image;
    }

    @Override
    public MediaImage[] newArray(int size) {
        MediaImage[] images = new MediaImage[size];
        return images;
    }
}
