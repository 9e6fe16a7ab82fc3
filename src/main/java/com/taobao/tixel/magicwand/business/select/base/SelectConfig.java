/*
 * Serializable options for the picker, passed through an Intent extra and read by the presenters;
 * each setter returns this, so calls can be chained. A new instance is single-choice, shows the
 * camera, hides the album title, and has a maximum of 20 and a minimum duration of 0.
 */
package com.taobao.tixel.magicwand.business.select.base;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SelectConfig implements Serializable {
    /**
     * 支持多选或单选
     */
    private boolean mSupportMulti = false;
    /**
     * 是否显示相机按钮
     */
    private boolean mIsShowCamera = true;
    /**
     * 是否显示 文件/视频 切换
     */
    private boolean mIsShowAlbumTitle = false;
    /**
     * 最大支持数量
     */
    private int mMaxSelectCount = 20;
    /**
     * 最小时长
     */
    private long mMinDurationMs = 0;

    public static final SelectConfig buildDefaultConfig() {
        // Differs from a plain new instance only in turning on multi-choice.
        return new SelectConfig().setSupportMultiChoose(true);
    }

    public int getMaxSelectCount() {
        return mMaxSelectCount;
    }

    public long getMinDurationMs() {
        return mMinDurationMs;
    }

    public boolean isShowAlbumTitle() {
        return mIsShowAlbumTitle;
    }

    public boolean isShowCamera() {
        return mIsShowCamera;
    }

    public boolean isSupportMultiChoose() {
        return mSupportMulti;
    }

    public SelectConfig setMaxSelectCount(int maxSelectCount) {
        // There is no validation. The presenter refuses new picks once the selected count reaches
        // this value, so 0 or less blocks every new pick in mode 0.
        mMaxSelectCount = maxSelectCount;
        return this;
    }

    public SelectConfig setMinDurationMs(long minDurationMs) {
        mMinDurationMs = minDurationMs;
        return this;
    }

    public SelectConfig setShowAlbumTitle(boolean showAlbumTitle) {
        mIsShowAlbumTitle = showAlbumTitle;
        return this;
    }

    public SelectConfig setShowCamera(boolean showCamera) {
        mIsShowCamera = showCamera;
        return this;
    }

    public SelectConfig setSupportMultiChoose(boolean supportMultiChoose) {
        mSupportMulti = supportMultiChoose;
        return this;
    }
}
