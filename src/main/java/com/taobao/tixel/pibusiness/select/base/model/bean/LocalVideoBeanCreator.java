/*
 * Rebuilds LocalVideoBean objects from a Parcel, reading the base fields through
 * BaseLocalMediaBean.readFrom and then the video-specific fields.
 */
package com.taobao.tixel.pibusiness.select.base.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalVideoBeanCreator implements Parcelable.Creator<LocalVideoBean>
{
    public LocalVideoBeanCreator()
    {
    }

    public LocalVideoBean createVideoBean(Parcel in)
    {
        LocalVideoBean videoBean = new LocalVideoBean();
        BaseLocalMediaBean.readFrom(in, videoBean);
        // The writer must append duration as a long and then rotation as an int after the base
        // fields, or these reads pick up the wrong values.
        videoBean.duration = in.readLong();
        videoBean.rotation = in.readInt();
        return videoBean;
    }

    public LocalVideoBean[] newVideoBeanArray(int size)
    {
        return new LocalVideoBean[size];
    }

    @Override
    public LocalVideoBean createFromParcel(Parcel parcel)
    {
        return this.createVideoBean(parcel);
    }

    @Override
    public LocalVideoBean[] newArray(int size)
    {
        return this.newVideoBeanArray(size);
    }
}
