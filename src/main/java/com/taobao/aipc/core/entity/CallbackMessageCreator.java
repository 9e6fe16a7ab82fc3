/*
 * Acts as CallbackMessage.CREATOR. Each received message is a new object built with the
 * package-private constructor and filled by readFromParcel, so it does not come from the obtain
 * pool. newArray returns an array of nulls.
 */
package com.taobao.aipc.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 回调消息构造器（依赖于CallbackMessage类）
 */
final class CallbackMessageCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readCallback(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newCallbackArray(size);
    }

    public CallbackMessage readCallback(Parcel in) {
        CallbackMessage callback = new CallbackMessage();
        callback.readFromParcel(in);
        return callback;
    }

    public CallbackMessage[] newCallbackArray(int size) {
        return new CallbackMessage[size];
    }
}
