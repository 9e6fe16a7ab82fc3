/*
 * Carries a sticker's id and its rotated rectangle across Android Parcels; instances come only
 * from a Parcel through CREATOR.
 */
package com.taobao.taopai.business.image.helper.api;

import android.os.Parcel;
import android.os.Parcelable;

public class StickerInfo implements Parcelable {

    public RotateRect mRotateRect;

    public String stickerId;

    /**
     * Reads the fields in the same order writeToParcel writes them, rotate rect first and then id;
     * changing one order without the other corrupts every read.
     */
    protected StickerInfo(Parcel in) {
        mRotateRect = in.readParcelable(RotateRect.class.getClassLoader());
        stickerId = in.readString();
    }

    public static final Creator<StickerInfo> CREATOR = new Creator<StickerInfo>() {
        @Override
        public StickerInfo createFromParcel(Parcel in) {
            return new StickerInfo(in);
        }

        @Override
        public StickerInfo[] newArray(int size) {
            return new StickerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mRotateRect, flags);
        dest.writeString(stickerId);
    }
}
