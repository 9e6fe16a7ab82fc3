/*
 * Records one image edit step (a filter, a sticker or a crop) as a Parcelable, tagged by one of
 * the action type constants and carrying the payload field that fits that type.
 */
package com.taobao.taopai.business.image.helper.api;

import android.os.Parcel;
import android.os.Parcelable;

public class TPImageEditAction implements Parcelable {

    public static final int ACTION_TYPE_FILTER = 1;
    public static final int ACTION_TYPE_STICKER = 2;
    public static final int ACTION_TYPE_CROP = 3;

    public int mActionType;

    public int mFilterId;

    public StickerInfo mStickerInfo;


    public RotateRect mCropRect;

    /**
     * Starts the crop rect as an empty RotateRect so it is non-null from the start; mFilterId
     * stays 0 and mStickerInfo stays null until the caller sets them.
     */
    public TPImageEditAction(int mActionType) {
        this.mActionType = mActionType;
        mCropRect = new RotateRect();
    }

    /**
     * Must read type, filter id, sticker and crop rect in exactly the order writeToParcel emits
     * them, or every later field is read from the wrong bytes.
     */
    protected TPImageEditAction(Parcel in) {
        this.mActionType = in.readInt();
        this.mFilterId = in.readInt();
        this.mStickerInfo = in.readParcelable(StickerInfo.class.getClassLoader());
        this.mCropRect = in.readParcelable(RotateRect.class.getClassLoader());
    }

    public static final Creator<TPImageEditAction> CREATOR = new Creator<TPImageEditAction>() {
        @Override
        public TPImageEditAction createFromParcel(Parcel in) {
            return new TPImageEditAction(in);
        }

        @Override
        public TPImageEditAction[] newArray(int size) {
            return new TPImageEditAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mActionType);
        dest.writeInt(this.mFilterId);
        dest.writeParcelable(this.mStickerInfo, flags);
        dest.writeParcelable(this.mCropRect, flags);
    }
}
