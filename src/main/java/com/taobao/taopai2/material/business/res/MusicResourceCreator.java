/*
 * Rebuilds MusicResource objects by passing the Parcel to MusicResource's Parcel constructor;
 * newArray gives a typed array of the requested size.
 */
package com.taobao.taopai2.material.business.res;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a MusicResource back from a Parcel.
 */
class MusicResourceCreator implements Parcelable.Creator<MusicResource> {

    @Override
    public MusicResource createFromParcel(Parcel source) {
        return new MusicResource(source);
    }

    @Override
    public MusicResource[] newArray(int size) {
        return new MusicResource[size];
    }
}
