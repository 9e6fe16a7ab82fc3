/*
 * Supplies the Parcelable.Creator for MediaInfo. createFromParcel and newArray forward to helpers
 * that call the Parcel constructor or allocate an array of nulls.
 */
package com.taobao.qui.component.mediaPreview.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaInfoCreator implements Parcelable.Creator<MediaInfo> {
    public MediaInfo createMediaInfo(Parcel in) {
        return new MediaInfo(in);
    }

    public MediaInfo[] createMediaInfoArray(int size) {
        return new MediaInfo[size];
    }

    @Override
    public MediaInfo createFromParcel(Parcel source) {
        return this.createMediaInfo(source);
    }

    @Override
    public MediaInfo[] newArray(int size) {
        return this.createMediaInfoArray(size);
    }
}
