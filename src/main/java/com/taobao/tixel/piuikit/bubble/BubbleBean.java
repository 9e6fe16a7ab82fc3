/*
 * Serializable, mutable state for one bubble on the canvas: its position, content size, scale,
 * rotation, selection flag and movement limits, plus the anchor and offset copied from a clip's
 * transform. BubbleContainerView creates and rewrites these fields in setBubble, and equality is
 * based on a fixed subset of them. @Keep stops the class from being removed or renamed by code
 * shrinking.
 */
package com.taobao.tixel.piuikit.bubble;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Objects;

@Keep
public class BubbleBean implements Serializable {
    public int mId;
    public int mBubbleType;
    public float mLeft;
    public float mTop;
    public int mContentWidth;
    public int mContentHeight;
    public float mScaleFactor;
    public float mRotateDegree;
    public boolean mIsSelected;
    public float mMinLeft;
    public float mMaxLeft;
    public float mMinTop;
    public float mMaxTop;
    public String mSavePath;
    public String mClipId;

    /**
     * setBubble in the container overwrites the anchors and offsets from the clip's transform, so
     * these defaults matter only for beans built elsewhere.
     */
    public float mAnchorX = 0.5f;
    public float mAnchorY = 0.5f;
    public float mOffsetX = 0.0f;
    public float mOffsetY = 0.0f;
    public float mPosX;
    public float mPosY;

    /**
     * mLeft, mTop and mBubbleType start at -1 and scale at 1 until a caller fills them in. The
     * container's setBubble assigns the type only when it creates a new bean.
     */
    public BubbleBean() {
        mLeft = -1;
        mTop = -1;
        mScaleFactor = 1;
        mRotateDegree = 0;
        mBubbleType = -1;
    }

    /**
     * Only id, left, top, scale, rotation, selection, the four min/max limits and save path are
     * compared. Type, content size, clip id, anchor, offset and mPosX/mPosY are ignored.
     * Float.compare treats two NaN values as equal and tells 0.0f apart from -0.0f.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BubbleBean that = (BubbleBean) o;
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

    /**
     * Hashes exactly the fields that equals compares, so equal beans get equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mId, mLeft, mTop, mScaleFactor, mRotateDegree, mIsSelected,
                mMinLeft, mMaxLeft, mMinTop, mMaxTop, mSavePath);
    }
}
