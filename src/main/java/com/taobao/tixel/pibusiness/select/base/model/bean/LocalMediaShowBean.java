/*
 * Wraps a media bean together with its selection number and count, parcels all three, and answers
 * SelectItem queries from the wrapped bean.
 */
package com.taobao.tixel.pibusiness.select.base.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.tixel.pibusiness.select.base.selectstatus.SelectItem;

public class LocalMediaShowBean implements Parcelable, SelectItem
{
    public int mSelectNo = 0;
    public int mSelectCount = 0;
    public BaseLocalMediaBean localMediaBean;

    public static final Creator<LocalMediaShowBean> CREATOR = new LocalMediaShowBeanCreator();

    public LocalMediaShowBean()
    {
    }

    /**
     * Reads in the same order writeToParcel writes. The class loader of BaseLocalMediaBean lets
     * readParcelable resolve the stored subclass, such as LocalImageBean, and find its CREATOR.
     */
    protected LocalMediaShowBean(Parcel in)
    {
        mSelectNo = in.readInt();
        mSelectCount = in.readInt();
        localMediaBean = in.readParcelable(BaseLocalMediaBean.class.getClassLoader());
    }

    /**
     * Any bean that is not a LocalVideoBean, images included, reports a duration of 0.
     */
    @Override
    public long getDuration()
    {
        if (isVideo())
        {
            return ((LocalVideoBean) localMediaBean).duration;
        }
        return 0;
    }

    @Override
    public int getMediaType()
    {
        return localMediaBean.type;
    }

    public boolean isVideo()
    {
        return localMediaBean instanceof LocalVideoBean;
    }

    public String getFilePath()
    {
        return localMediaBean.mediaPath;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mSelectNo);
        dest.writeInt(mSelectCount);
        // writeParcelable records the concrete class name ahead of the fields, so the reading
        // constructor can pick the right creator.
        dest.writeParcelable(localMediaBean, 0);
    }
}
