package com.taobao.tixel.magicwand.business.select.base.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalVideoBean extends BaseLocalMediaBean {

    public static final Parcelable.Creator<LocalVideoBean> CREATOR = new LocalVideoBeanCreator();

    /** Duration in milliseconds, as the media store gives it. */
    public long duration;
    public int rotation;

    /**
     * Video beans always carry type 2. It comes from here, not from the parcel.
     */
    public LocalVideoBean() {
        super(2);
    }

    /**
     * Writes duration and rotation after the base fields, in the order LocalVideoBeanCreator
     * reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.duration);
        dest.writeInt(this.rotation);
    }
}
