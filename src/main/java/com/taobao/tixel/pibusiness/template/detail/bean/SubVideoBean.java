/*
 * Describes one placeholder slot of a template and the media the user picks for it. Fields marked
 * with JSONField come from the template's meta JSON. The others are set by buildSubVideoList or by
 * selection and cropping code. The SelectItem methods expose duration, file path and media type to
 * the selection flow.
 */
package com.taobao.tixel.pibusiness.template.detail.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.pibusiness.select.base.selectstatus.SelectItem;

import java.io.Serializable;
import java.util.Map;

@Keep
public class SubVideoBean implements SelectItem, Serializable {

    public long mStartTimeMs;

    public String mCoverPath;

    /**
     * 要选中的视频
     */
    public String mSelectPath;
    /**
     * 选中的视频是否来自于录制
     */
    public boolean mIsFromRecord;

    public boolean mHasPipClip;

    public int mMediaType = 0;
    /**
     * 裁切的起始点
     */
    public float mPositionX = 0;
    public float mPositionY = 0;

    public float mXOffset = 0;
    public float mYOffset = 0;
    /**
     * 裁切的宽高
     */
    public float mWidth = 0;
    public float mHeight = 0;
    /**
     * 原素材裁切后的缩放系数
     */
    public float mScale = -1;
    public int mRatio;

    /**
     * 单位为ms
     */
    @JSONField(name = "duration")
    public float mDurationMs;

    public Map<String, String> mExtendMap;
    public int mIndex;
    /**
     * Offset of this slot within the whole template, summed from the durations of earlier slots by
     * buildSubVideoList.
     */
    public long mSubVideoStartTimeMs;

    public String mItemType;
    public String mTargetType;
    public String mTargetId;

    @JSONField(name = "coverUrl")
    public String mCoverUrl;
    @JSONField(name = "desc")
    public String mDesc;

    @JSONField(name = "guideVideoUrl")
    public String mGuideVideoUrl;

    @JSONField(name = "ratio")
    public String[] mRatioList;

    @JSONField(name = "effectVideoUrl")
    public String mEffectVideoUrl;

    @JSONField(name = "mute")
    public boolean mIsMute;

    @Override
    public long getDuration() {
        // Truncates the millisecond duration, so 1500.9 becomes 1500.
        return (long) mDurationMs;
    }

    public String getFilePath() {
        return mSelectPath;
    }

    @Override
    public int getMediaType() {
        return mMediaType;
    }

    /**
     * A slot is fixed only when its item type is exactly mediasPlaceFixed. The comparison is
     * case-sensitive, and a null type is not fixed.
     */
    public boolean isFixItem() {
        return TextUtils.equals("mediasPlaceFixed", mItemType);
    }
}
