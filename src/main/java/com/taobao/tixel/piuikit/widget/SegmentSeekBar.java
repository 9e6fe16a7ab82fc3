/*
 * A seek bar with labelled stops. Each SegmentItem gets a progress stop spread evenly over 0..100,
 * and its label is drawn under the track at the matching x. progressStops maps both ways:
 * setCurValue looks up an item's stop, and getCurValue returns the item whose stop equals the
 * current progress. At init the seek bar's own listener slot is filled with a
 * SegmentSeekBarChangeListener wrapper, while listeners set by callers are kept in changeListener.
 * animateProgress glides the progress between two values.
 */
package com.taobao.tixel.piuikit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.UiResources;

import java.util.List;

public class SegmentSeekBar extends AppCompatSeekBar {
    private Paint mPaint;
    private List<SegmentItem> mData;
    /**
     * Holds the caller's listener, because the override below stores it here instead of passing it
     * to the seek bar.
     */
    OnSeekBarChangeListener changeListener;
    /**
     * The progress value for each item, at the same index as mData.
     */
    int[] progressStops;

    public SegmentSeekBar(Context context, List<SegmentItem> mData) {
        super(context);
        this.mData = mData;
        init();
    }
    private void bindSeekListener() {
        // Calling super bypasses the override below, so the wrapper is actually installed on the
        // seek bar.
        super.setOnSeekBarChangeListener(new SegmentSeekBarChangeListener(SegmentSeekBar.this));
    }

    private void applyAnimatedProgress(ValueAnimator animation) {
        setProgress((Integer) animation.getAnimatedValue());
    }

    final void animateProgress(int oldProgress, int newProgress) {
        // Each frame calls setProgress over 300 ms, easing in and out. For example, 0→50 passes
        // through intermediate ints.
        ValueAnimator anim = ValueAnimator.ofInt(oldProgress, newProgress);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(300);
        anim.addUpdateListener(animation -> applyAnimatedProgress(animation));
        anim.start();
    }

    private void init() {
        setThumb(ContextCompat.getDrawable(getContext(), UiResources.Drawables.app_seek_bar_thumb_white));
        setProgressBackgroundTintList(ColorStateList.valueOf(UiStyles.colorHex99FFFFFF));
        setProgressTintList(ColorStateList.valueOf(Color.WHITE));

        mPaint = new Paint();
        mPaint.setColor(UiStyles.colorHex9F9F9F);
        mPaint.setTextSize(UiStyles.dp12);

        // Requires at least one item, since an empty list makes the index -1 below throw. Example:
        // 4 items give stops 0, 33, 66, and the last is set to 100.
        progressStops = new int[mData.size()];
        for (int i = 0; i < mData.size() - 1; i++) {
            progressStops[i] = i * 100 / (mData.size() - 1);
        }
        progressStops[progressStops.length - 1] = 100;
        bindSeekListener();
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        changeListener = listener;
    }

    public SegmentItem getCurValue() {
        // Only an exact match counts. A progress between stops, such as 40, returns null.
        for (int i = 0; i < progressStops.length; i++) {
            if (getProgress() == progressStops[i]) {
                return mData.get(i);
            }
        }
        return null;
    }

    public void setCurValue(int mValue) {
        // The first item with a matching value wins. An unknown value leaves the progress
        // unchanged.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).mValue == mValue) {
                setProgress(progressStops[i]);
                break;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Labels are drawn only for two or more items, which also keeps the size - 1 divisor
        // non-zero.
        if (mData != null && mData.size() > 1) {
            for (int i = 0; i < mData.size(); i++) {
                Rect rect = new Rect();
                mPaint.getTextBounds(mData.get(i).label, 0, mData.get(i).label.length(), rect);
                int x;
                if (i == 0) {
                    // The first label is left-aligned, the last is right-aligned 2dp inside the
                    // end, and the middle ones are centred. Example: width 300, 4 items, i = 1,
                    // label 40 wide gives x = 100 - 20 = 80.
                    x = 0;
                } else if (i == mData.size() - 1) {
                    x = getMeasuredWidth() * i / (mData.size() - 1) - rect.width() - UiStyles.dp2;
                } else {
                    x = getMeasuredWidth() * i / (mData.size() - 1) - rect.width() / 2;
                }

                // The text baseline sits 1dp above the view's bottom edge.
                canvas.drawText(mData.get(i).label, x, getMeasuredHeight() - UiStyles.dimen1dp, mPaint);
            }
        }
    }

    public static final class SegmentItem {
        public int mValue;
        public String label;

        public SegmentItem(int value, String id) {
            this.mValue = value;
            // The constructor's id parameter becomes the drawn label.
            this.label = id;
        }
    }


}
