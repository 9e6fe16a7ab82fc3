/*
 * Serializable record of one bubble's placement: anchors, offsets, min/max left and top, content
 * size, position, scale, rotation, id, save path and selection, all public and mutable; @Keep
 * stops code shrinking from stripping it.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Objects;

@Keep

public class BubbleBean implements Serializable {
    //存储气泡
    public float mAnchorX = 0.5f;
    public float mAnchorY = 0.5f;
    public float mOffsetX = 0f;
    public float mOffsetY = 0f;
    public float mMinLeft;
    public float mMaxLeft;
    public float mMinTop;
    public float mMaxTop;
    public int mContentWidth;
    public int mContentHeight;
    public float mLeft = -1;
    public float mTop = -1;
    public float mScaleFactor = 1;
    public float mRotateDegree = 0;
    public int mId;
    public String mSavePath;
    public boolean mIsSelected;

    /**
     * Defaults to -1, the value BubbleContainerView uses for clips that get no bubble.
     */
    public int mBubbleType = -1;

    public String mClipId;

    public float mPosX;

    public float mPosY;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BubbleBean that = (BubbleBean) o;
        // Only id, position, scale, rotation, selection, the min/max bounds and the save path
        // count; anchors, offsets, content size, type, clip id and pos fields are ignored.
        // Float.compare treats NaN as equal to itself and 0.0 as unequal to -0.0, which agrees
        // with how hashCode hashes the boxed floats.
        return mId == that.mId
            && Float.compare(that.mLeft, mLeft) == 0
            && Float.compare(that.mTop, mTop) == 0
            && Float.compare(that.mScaleFactor, mScaleFactor) == 0
            && Float.compare(that.mRotateDegree, mRotateDegree) == 0
            && mIsSelected == that.mIsSelected
            && Float.compare(that.mMinLeft, mMinLeft) == 0
            && Float.compare(that.mMaxLeft, mMaxLeft) == 0
            && Float.compare(that.mMinTop, mMinTop) == 0
            && Float.compare(that.mMaxTop, mMaxTop) == 0
            && Objects.equals(mSavePath, that.mSavePath);

    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so the hash changes whenever one of
        // those public fields is mutated.
        return Objects.hash(mId, mLeft, mTop, mScaleFactor, mRotateDegree, mIsSelected, mMinLeft, mMaxLeft, mMinTop, mMaxTop, mSavePath);
    }
}
