package com.taobao.taopai.business.image.helper.api;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The crop of an image edit: the kept rectangle in image pixels (x, y, width, height packed as
 * left/top/right/bottom of {@link #mRect}) and the rotation of the image in degrees.
 */
public class RotateRect implements Parcelable {
    public Rect mRect;
    public int mAngle;

    public RotateRect() {
    }

    protected RotateRect(Parcel in) {
        mRect = in.readParcelable(Rect.class.getClassLoader());
        mAngle = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mRect, flags);
        dest.writeInt(mAngle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RotateRect> CREATOR = new Creator<RotateRect>() {
        @Override
        public RotateRect createFromParcel(Parcel in) {
            return new RotateRect(in);
        }

        @Override
        public RotateRect[] newArray(int size) {
            return new RotateRect[size];
        }
    };
}
