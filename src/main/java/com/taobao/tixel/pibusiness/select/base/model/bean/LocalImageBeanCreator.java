/*
 * Rebuilds LocalImageBean objects from a Parcel for the CREATOR field, reading the base fields
 * through BaseLocalMediaBean.readFrom and then the rotation int.
 */
package com.taobao.tixel.pibusiness.select.base.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalImageBeanCreator implements Parcelable.Creator<LocalImageBean>
{
    public LocalImageBeanCreator()
    {
    }

    public LocalImageBean createImageBean(Parcel in)
    {
        LocalImageBean imageBean = new LocalImageBean();
        BaseLocalMediaBean.readFrom(in, imageBean);
        // Read last because LocalImageBean.writeToParcel writes mRotation after the base fields;
        // swapping the order would misread the parcel.
        imageBean.mRotation = in.readInt();
        return imageBean;
    }

    public LocalImageBean[] newImageBeanArray(int size)
    {
        return new LocalImageBean[size];
    }

    @Override
    public LocalImageBean createFromParcel(Parcel parcel)
    {
        return this.createImageBean(parcel);
    }

    @Override
    public LocalImageBean[] newArray(int size)
    {
        return this.newImageBeanArray(size);
    }
}
