/*
 * Parcelable creator for LocalMediaShowBean. createFromParcel defers to the protected Parcel
 * constructor, which does all the field reading, and newArray returns a typed array of the given
 * size filled with nulls.
 */
package com.taobao.tixel.pibusiness.select.base.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalMediaShowBeanCreator implements Parcelable.Creator<LocalMediaShowBean>
{
    public LocalMediaShowBeanCreator()
    {
    }

    public LocalMediaShowBean createShowBean(Parcel in)
    {
        return new LocalMediaShowBean(in);
    }

    public LocalMediaShowBean[] newShowBeanArray(int size)
    {
        return new LocalMediaShowBean[size];
    }

    @Override
    public LocalMediaShowBean createFromParcel(Parcel parcel)
    {
        return this.createShowBean(parcel);
    }

    @Override
    public LocalMediaShowBean[] newArray(int size)
    {
        return this.newShowBeanArray(size);
    }
}
