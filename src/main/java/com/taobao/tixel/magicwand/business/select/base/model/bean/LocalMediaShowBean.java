/*
 * Wraps one media bean with its selection number and total count, for display and for passing
 * through a Parcel. The bean is written with writeParcelable, which records its concrete class, so
 * the matching creator rebuilds an image or a video bean. isVideo and getDuration branch on that
 * runtime type.
 */
package com.taobao.tixel.magicwand.business.select.base.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMediaShowBean implements Parcelable {
    //当前媒体文件的序号
    public int mSelectNo = 0;
    //当前选中的媒体总数量
    public int mSelectCount = 0;
    public BaseLocalMediaBean localMediaBean;

    public static final Creator<LocalMediaShowBean> CREATOR = new LocalMediaShowBeanCreator();

    public LocalMediaShowBean() {
    }

    protected LocalMediaShowBean(Parcel in) {
        this.mSelectNo = in.readInt();
        this.mSelectCount = in.readInt();
        // The class name stored by writeParcelable decides which creator runs.
        this.localMediaBean = in.readParcelable(BaseLocalMediaBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mSelectNo);
        dest.writeInt(this.mSelectCount);
        dest.writeParcelable(this.localMediaBean, 0);
    }

    /**
     * 判断当前媒体文件是不是视频文件
     */
    public boolean isVideo() {
        if (this.localMediaBean instanceof LocalVideoBean) {
            return true;
        }
        return false;
    }

    /**
     * 视频文件时长
     */
    public long getDuration() {
        // Images and a null bean both give 0.
        if (this.isVideo()) {
            return ((LocalVideoBean) this.localMediaBean).duration;
        }

        return 0;
    }

    public String getFilePath() {
        // Throws NullPointerException when no bean is set.
        return this.localMediaBean.mediaPath;
    }
}
