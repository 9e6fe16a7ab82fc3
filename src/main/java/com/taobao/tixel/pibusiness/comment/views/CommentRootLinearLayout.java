/*
 * Turns the heights it is measured with into keyboard show and hide events for a
 * CommentChangeListener. Before normal measuring, onMeasure passes each height spec to one of two
 * trackers: one compares against the previous height, the other against the tallest height seen so
 * far. Both ignore negative heights and share mOldHeight, and both use the 120 dp threshold in
 * minHeightChange.
 */
package com.taobao.tixel.pibusiness.comment.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.taobao.tixel.pibusiness.comment.callback.CommentChangeListener;
import com.taobao.tixel.pibusiness.comment.util.CommonUtils;

public class CommentRootLinearLayout extends LinearLayout {
    private int mMaxHeight;
    private int mOldHeight;
    private int minHeightChange;
    /**
     * init stores CommonUtils.getStatusBarHeight in screenHeight and
     * CommonUtils.getNavigationBarHeight in statusBarHeight. Height changes of exactly these sizes
     * are not treated as keyboard changes.
     */
    private int screenHeight;
    private int statusBarHeight;
    private CommentChangeListener changeListener;
    private boolean useMaxHeightMode = true;

    public CommentRootLinearLayout(Context context) {
        super(context);
        this.init(context);
    }

    public CommentRootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    @TargetApi(11)
    public CommentRootLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        this.screenHeight = CommonUtils.getStatusBarHeight(context);
        this.minHeightChange = CommonUtils.dpToPx(120.0F);
        this.statusBarHeight = CommonUtils.getNavigationBarHeight(context);
    }

    /**
     * Reports only changes of at least minHeightChange from the previous height, with diff
     * positive when the view shrank. E.g. 2000 then 1200 gives onKeyboardChanged(true, 800), and
     * going back to 2000 gives (false, -800).
     */
    public void notifyHeightChanged(int width, int height) {
        if (height < 0) {
            return;
        }
        // The first positive height only sets the baseline.
        if (this.mOldHeight <= 0) {
            this.mOldHeight = height;
            return;
        }
        int diff = this.mOldHeight - height;
        // Ignored changes leave the baseline untouched.
        if (diff == 0 || Math.abs(diff) == this.screenHeight) {
            return;
        }
        this.mOldHeight = height;
        if (this.changeListener == null || Math.abs(diff) < this.minHeightChange) {
            return;
        }
        this.changeListener.onKeyboardChanged(diff > 0, diff);
    }

    public void notifyMaxHeightChanged(int mWidth, int mHeight) {
        if (mHeight < 0) {

        } else {
            if (this.mOldHeight != mHeight) {
                this.mOldHeight = mHeight;
                // mMaxHeight starts at 0 and only grows. It tracks the tallest height seen, except
                // for growths equal to screenHeight or statusBarHeight.
                int diff = mHeight - this.mMaxHeight;
                if (diff > 0 && diff != this.screenHeight && diff != this.statusBarHeight) {
                    this.mMaxHeight = mHeight;
                }

                if (this.changeListener != null) {
                    // Reported on every height change, with shown true only when the height is
                    // more than minHeightChange below the maximum. E.g. with max 2000, height 1200
                    // gives (true, 800) and height 1950 gives (false, 50).
                    diff = this.mMaxHeight - mHeight;
                    this.changeListener.onKeyboardChanged(diff > this.minHeightChange, diff);
                }
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.useMaxHeightMode) {
            this.notifyMaxHeightChanged(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            this.notifyHeightChanged(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setChangeListener(CommentChangeListener listener) {
        this.changeListener = listener;
    }
}
