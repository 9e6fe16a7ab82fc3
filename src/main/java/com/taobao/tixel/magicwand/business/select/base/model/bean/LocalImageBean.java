/*
 * Image kind of the media bean: it fixes type to 1 and adds no fields, so its parcel layout is
 * just the base layout.
 */
package com.taobao.tixel.magicwand.business.select.base.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalImageBean extends BaseLocalMediaBean {

    public static final Parcelable.Creator<LocalImageBean> CREATOR = new LocalImageBeanCreator();

    public LocalImageBean() {
        super(1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
