/*
 * Image variant of the local media bean; it adds a rotation value that is parcelled after the base
 * fields and read back by LocalImageBeanCreator.
 */
package com.taobao.tixel.pibusiness.select.base.model.bean;

import android.os.Parcel;

public class LocalImageBean extends BaseLocalMediaBean
{
    public int mRotation;
    public static final Creator<LocalImageBean> CREATOR = new LocalImageBeanCreator();

    public LocalImageBean()
    {
        super(1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(mRotation);
    }
}
