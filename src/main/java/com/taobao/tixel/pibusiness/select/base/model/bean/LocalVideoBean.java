package com.taobao.tixel.pibusiness.select.base.model.bean;

import android.os.Parcel;

public class LocalVideoBean extends BaseLocalMediaBean
{
    public long duration;
    /**
     * -1 until the rotation has been read from the file's metadata.
     */
    public int rotation = -1;
    public static final Creator<LocalVideoBean> CREATOR = new LocalVideoBeanCreator();

    public LocalVideoBean()
    {
        super(0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // duration then rotation after all base fields, in the order LocalVideoBeanCreator reads them.
        super.writeToParcel(dest, flags);
        dest.writeLong(duration);
        dest.writeInt(rotation);
    }
}
