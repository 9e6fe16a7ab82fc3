/*
 * Serializable settings for the media selector, built by chaining setters that each return the
 * same instance; SelectMediaActivity reads it from the media_select_config intent extra. @Keep
 * stops code shrinking from removing or renaming the class.
 */
package com.taobao.tixel.pibusiness.select.base;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SelectConfig implements Serializable {

    // 是否支持多选
    private boolean mSupportMulti = false;

    // 是否显示相机
    private boolean mIsShowCamera = true;

    // 是否显示相册标题
    private boolean mIsShowAlbumTitle = false;

    // 最大可选择个数
    private int mMaxSelectCount = 9;

    // 最少时长限制
    private long mMinDurationMs = 0L;

    // 媒体类型
    private int mediaType = 2;

    // 未选择素材时是否隐藏
    private boolean mIsHideWhenSelectEmpty = false;

    // 是否显示发布按钮
    private boolean mShowPublishButton = false;

    /**
     * Keeps every default except multi choice: camera shown, album title hidden, up to 9 items, no
     * minimum duration, media type 2, not hidden when empty, and no publish button.
     */
    public static final SelectConfig buildDefaultConfig() {
        return new SelectConfig().setSupportMultiChoose(true);
    }

    public int getMaxSelectCount() {
        return mMaxSelectCount;
    }

    public int getMediaType() {
        return mediaType;
    }

    public long getMinDurationMs() {
        return mMinDurationMs;
    }

    public boolean isHideWhenSelectEmpty() {
        return mIsHideWhenSelectEmpty;
    }

    public boolean isShowAlbumTitle() {
        return mIsShowAlbumTitle;
    }

    public boolean isShowCamera() {
        return mIsShowCamera;
    }

    public boolean isShowPublishButton() {
        return mShowPublishButton;
    }

    public boolean isSupportMultiChoose() {
        return mSupportMulti;
    }

    public SelectConfig setHideWhenSelectEmpty(boolean hideWhenSelectEmpty) {
        this.mIsHideWhenSelectEmpty = hideWhenSelectEmpty;
        return this;
    }

    /**
     * Stored as given; no range check is applied here.
     */
    public SelectConfig setMaxSelectCount(int maxSelectCount) {
        this.mMaxSelectCount = maxSelectCount;
        return this;
    }

    public SelectConfig setMediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /**
     * Milliseconds, stored as given; 0 by default.
     */
    public SelectConfig setMinDurationMs(long minDurationMs) {
        this.mMinDurationMs = minDurationMs;
        return this;
    }

    public SelectConfig setShowAlbumTitle(boolean showAlbumTitle) {
        this.mIsShowAlbumTitle = showAlbumTitle;
        return this;
    }

    public SelectConfig setShowCamera(boolean showCamera) {
        this.mIsShowCamera = showCamera;
        return this;
    }

    public SelectConfig setSupportMultiChoose(boolean supportMulti) {
        this.mSupportMulti = supportMulti;
        return this;
    }

    public SelectConfig showPublishButton(boolean showPublishButton) {
        this.mShowPublishButton = showPublishButton;
        return this;
    }
}
