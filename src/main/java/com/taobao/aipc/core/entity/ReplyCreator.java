/*
 * Turns Parcel data back into Reply objects: each read makes a new Reply and lets its
 * readFromParcel restore the fields. newArray returns a Reply array of the given size filled with
 * nulls.
 */
package com.taobao.aipc.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 应答创建工厂
 *
 */
final class ReplyCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readReply(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newReplyArray(size);
    }

    public Reply readReply(Parcel in) {
        Reply reply = new Reply();
        reply.readFromParcel(in);
        return reply;
    }

    public Reply[] newReplyArray(int size) {
        return new Reply[size];
    }
}
