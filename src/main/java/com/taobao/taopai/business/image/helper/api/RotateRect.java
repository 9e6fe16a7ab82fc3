package com.taobao.taopai.business.image.helper.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rectangle of an image edit (a crop or a sticker), in image coordinates, turned by an angle in
 * degrees about its centre.
 */
public class RotateRect implements Parcelable {
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float rotation;

    public RotateRect() {
    }

    protected RotateRect(Parcel in) {
        left = in.readFloat();
        top = in.readFloat();
        right = in.readFloat();
        bottom = in.readFloat();
        rotation = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
        dest.writeFloat(rotation);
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
