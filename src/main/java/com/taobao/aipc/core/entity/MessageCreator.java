/*
 * Rebuilds Message objects from a Parcel by making an empty Message and letting its readFromParcel
 * fill the fields. newArray returns an array of the requested length in which every entry is null.
 */
package com.taobao.aipc.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息工厂
 *
 */
final class MessageCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readMessage(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newMessageArray(size);
    }

    public Message readMessage(Parcel in) {
        Message message = new Message();
        message.readFromParcel(in);
        return message;
    }

    public Message[] newMessageArray(int size) {
        return new Message[size];
    }
}
