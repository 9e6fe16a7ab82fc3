/*
 * A raw-typed Parcelable.Creator for MediaInfo. Its interface methods delegate to typed helpers
 * that call the Parcel constructor or allocate an array.
 */
package com.taobao.qui.media.preview.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaInfoCreator implements Parcelable.Creator {
    public MediaInfo createInfo(Parcel in) {
        return new MediaInfo(in);
    }

    public MediaInfo[] newInfoArray(int size) {
        return new MediaInfo[size];
    }

    public Object createFromParcel(Parcel parcel) {
        return this.createInfo(parcel);
    }

    /**
     * The returned array holds nulls, and a negative size throws NegativeArraySizeException.
     */
    public Object[] newArray(int x0) {
        return this.newInfoArray(x0);
    }
}
