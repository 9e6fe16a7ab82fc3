/*
 * Lets the framework rebuild LocalImageBean from a Parcel: a fresh bean gets type 1 from its
 * constructor and the base fields from BaseLocalMediaBean.readFrom.
 */
package com.taobao.tixel.magicwand.business.select.base.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalImageBeanCreator implements Parcelable.Creator<LocalImageBean> {

    @Override
    public LocalImageBean createFromParcel(Parcel source) {
        return createImageBean(source);
    }

    public LocalImageBean createImageBean(Parcel in) {
        LocalImageBean result = new LocalImageBean();
        BaseLocalMediaBean.readFrom(in, result);
        return result;
    }

    @Override
    public LocalImageBean[] newArray(int size) {
        return newImageBeanArray(size);
    }

    public LocalImageBean[] newImageBeanArray(int size) {
        return new LocalImageBean[size];
    }
}
