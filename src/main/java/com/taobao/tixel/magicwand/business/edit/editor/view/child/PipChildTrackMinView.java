/*
 * Compact track strip that lays out one thumbnail view per timeline clip, sized and placed in
 * proportion to the clip's start and end times over a given total duration, on top of a rounded
 * background it paints itself. setClips removes all existing thumbnails on each call, so a new
 * list replaces the old one. A touch-down reports the horizontal tap position, as a fraction of
 * the view width, to the registered click listener.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.edit.editor.business.TimelineClip;
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.List;

public class PipChildTrackMinView extends FrameLayout {
    private Paint mPaint;

    public PipChildTrackMinView(@NonNull Context context) {
        super(context);
        // FrameLayout skips onDraw by default, so without this call the rounded background would
        // never be painted.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ThemeConstants.color1E202B);
    }

    private void addClipThumb(long totalDuration, TimelineClip clip, int width) {
        ThumbView view = new ThumbView(getContext(), ChildTrackMinGroupView.TRACK_MIN_HEIGHT, null);
        // An int width times a long time gives a long, so large times do not overflow int; for
        // example, width 1000, total 10000 and a clip from 2000 to 5000 give a width of 300 at
        // margin 200. A totalDuration of zero throws ArithmeticException.
        int viewWidth = (int) (width * (clip.mEndTime - clip.mStartTime) / totalDuration);
        int marginLeft = (int) (width * clip.mStartTime / totalDuration);
        LayoutParams params = new FrameLayout.LayoutParams(viewWidth, LayoutParams.MATCH_PARENT);
        params.leftMargin = marginLeft;
        addView(view, params);
        view.setClickable(false);
        view.addSegment(clip, 0);
    }

    public void setClips(long totalDuration, List<TimelineClip> data, int width) {
        removeAllViews();
        for (TimelineClip clip : data) {
            addClipThumb(totalDuration, clip, width);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(),
                ThemeConstants.dp5, ThemeConstants.dp5, mPaint);
    }

    private AbsChildTrackMinView.ViewClickListener clickListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && clickListener != null) {
            // For example, a tap at x 250 on a 1000-wide view reports 0.25. The down event is
            // consumed, and the later events of that gesture fall through to super.
            float ratio = event.getX() * 1.0f / getMeasuredWidth();
            clickListener.onViewClick(ratio);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnTouchEventListener(AbsChildTrackMinView.ViewClickListener listener) {
        clickListener = listener;
    }
}
