/*
 * Lets the framework rebuild LocalMediaShowBean from a Parcel by calling its protected
 * constructor. That constructor reads the two ints and then the nested bean. newArray only
 * allocates an empty typed array.
 */
package com.taobao.tixel.magicwand.business.select.base.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalMediaShowBeanCreator implements Parcelable.Creator<LocalMediaShowBean> {

    @Override
    public LocalMediaShowBean createFromParcel(Parcel source) {
        return createShowBean(source);
    }

    public LocalMediaShowBean createShowBean(Parcel in) {
        return new LocalMediaShowBean(in);
    }

    @Override
    public LocalMediaShowBean[] newArray(int size) {
        return newShowBeanArray(size);
    }

    public LocalMediaShowBean[] newShowBeanArray(int size) {
        return new LocalMediaShowBean[size];
    }
}
