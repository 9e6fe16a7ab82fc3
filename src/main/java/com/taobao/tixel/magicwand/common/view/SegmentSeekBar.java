/*
 * A seek bar whose track is split into evenly spaced stops, one per SegmentValue, with each
 * value's label drawn under its stop. init maps the n values to progress stops from 0 to 100 and
 * installs a SegmentSeekBarListener through super. That listener therefore stays in place, while
 * setOnSeekBarChangeListener only records the caller's listener for it to forward to. On release
 * the listener snaps the thumb to the nearest stop by calling animateToProgress, and getCurValue
 * and setCurValue translate between stops and values.
 */
package com.taobao.tixel.magicwand.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.SeekBar;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.marvelplayer.AppCompatSeekBar;

import java.util.List;

public class SegmentSeekBar extends AppCompatSeekBar {

    private List<SegmentValue> mData;
    private Paint mPaint;
    /**
     * Progress value of each mData entry at the same index, set once in init from the list size at
     * construction.
     */
    int[] segmentStops;
    /**
     * Caller's listener; the internal SegmentSeekBarListener forwards every event to it when it is
     * not null.
     */
    SeekBar.OnSeekBarChangeListener userListener;

    public SegmentSeekBar(Context context, List<SegmentValue> data) {
        super(context);
        this.mData = data;
        init();
    }

    private void applyAnimatedProgress(ValueAnimator valueAnimator) {
        int value = (int) valueAnimator.getAnimatedValue();
        setProgress(value);
    }

    private void installInternalListener() {
        super.setOnSeekBarChangeListener(new SegmentSeekBarListener(this));
    }

    /**
     * Animates progress over 300 ms. Every frame goes through setProgress, so the forwarded
     * onProgressChanged fires for each step with fromUser false.
     */
    final void animateToProgress(int from, int to) {
        ValueAnimator st = ValueAnimator.ofInt(from, to);
        st.setInterpolator(new AccelerateDecelerateInterpolator());
        st.setDuration(300);
        st.addUpdateListener(animation -> applyAnimatedProgress(animation));
        st.start();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(ThemeConstants.color9F9F9F);
        mPaint.setTextSize(ThemeConstants.dp12);
        segmentStops = new int[mData.size()];
        for (int i = 0; i < mData.size() - 1; i++) {
            // Integer division floors each stop, so four values give 0, 33 and 66. The loop stops
            // one short, and the last stop is forced to 100 below.
            segmentStops[i] = i * 100 / (mData.size() - 1);
        }
        segmentStops[segmentStops.length - 1] = 100;
        installInternalListener();
    }

    /**
     * Matches progress exactly against the stops, so this returns null while the thumb rests
     * between stops, as during a snap animation.
     */
    public SegmentSeekBar.SegmentValue getCurValue() {
        for (int i = 0; i < segmentStops.length; i++) {
            if (getProgress() == segmentStops[i]) {
                return mData.get(i);
            }
        }
        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Labels need at least two values, since the stop positions divide by size - 1.
        if (mData == null || mData.size() <= 1) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            Rect rect = new Rect();
            mPaint.getTextBounds(mData.get(i).label, 0, mData.get(i).label.length(), rect);
            // The first label starts at x 0 and the last ends ThemeConstants.dp2 short of the
            // right edge. The others centre on their stop at width*i/(n-1): with width 300, three
            // values and a 40-wide middle label, that label starts at 150 - 20 = 130.
            int offsetX = i == 0 ? 0 : i == mData.size() - 1 ? getMeasuredWidth() * i / (mData.size() - 1) - rect.width() - ThemeConstants.dp2 :
                    getMeasuredWidth() * i / (mData.size() - 1) - (rect.width() / 2);
            canvas.drawText(mData.get(i).label, offsetX,
                    getMeasuredHeight() - ThemeConstants.dimen1Dp, mPaint);
        }

    }

    /**
     * Uses the stop of the first value whose mValue equals curVal; if none matches, progress is
     * left unchanged.
     */
    public void setCurValue(int curVal) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).mValue == curVal) {
                setProgress(segmentStops[i]);
                break;
            }
        }
    }

    /**
     * Does not pass l to super, so the internal listener from init stays attached and forwards
     * each event to l.
     */
    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        this.userListener = l;
    }

    public static final class SegmentValue {
        public SegmentValue(int value, String text) {
            mValue = value;
            label = text;
        }

        public int mValue;
        public String label;
    }
}
