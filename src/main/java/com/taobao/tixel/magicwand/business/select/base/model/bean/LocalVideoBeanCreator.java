/*
 * Rebuilds LocalVideoBean from a Parcel: a new bean gets the base fields through
 * BaseLocalMediaBean.readFrom, then its duration and rotation.
 */
package com.taobao.tixel.magicwand.business.select.base.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalVideoBeanCreator implements Parcelable.Creator<LocalVideoBean> {

    @Override
    public LocalVideoBean createFromParcel(Parcel source) {
        return createVideoBean(source);
    }

    public LocalVideoBean createVideoBean(Parcel in) {
        LocalVideoBean result = new LocalVideoBean();
        BaseLocalMediaBean.readFrom(in, result);
        // Read after the base block, so the writer must put duration and then rotation after the
        // base fields.
        result.duration = in.readLong();
        result.rotation = in.readInt();
        return result;
    }

    @Override
    public LocalVideoBean[] newArray(int size) {
        return newVideoBeanArray(size);
    }

    public LocalVideoBean[] newVideoBeanArray(int size) {
        return new LocalVideoBean[size];
    }
}
