/*
 * Draws a grey full-circle track and a blue arc over it in onDraw, with the arc's sweep taken from
 * mProgress against maxProgress. setProgress replaces any running animation with a 300ms one from
 * the current value and hands each update to a ProgressAnimatorListener built on this view. The
 * animator is cancelled on detach.
 */
package com.taobao.qui.feedBack;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top as the progress moves towards maxProgress. setProgress
 * animates to the new value and reports each step as a percentage to the progress listener.
 */
public class QNUICircleProgressView extends View {
    /** Told the progress in percent of the maximum on each animation step. */
    public interface ProgressListener {
        void onProgressChanged(float percent);
    }

    /**
     * Package-visible and not written anywhere in this class.
     */
    float mProgress;
    float maxProgress = 100f;
    ProgressListener progressListener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;

    public QNUICircleProgressView(Context context) {
        this(context, null);
    }

    public QNUICircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xFFE5E6EB);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF3D7FFF);
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        // Cancelling first means two quick calls never run two animators; the new one starts from
        // wherever mProgress stands, possibly partway through.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(mProgress, progress);
        animator.setDuration(300);
        animator.addUpdateListener(new ProgressAnimatorListener(this));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates from reaching a view that is no longer shown.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke so the ring stays inside the padding instead of being
        // clipped at the edges.
        float half = progressPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // The sweep is clamped to a full turn and drawn clockwise from 12 o'clock: 25 of 100
        // sweeps 90 degrees and 150 of 100 sweeps 360. A zero or negative maximum draws no arc.
        float sweep = maxProgress > 0 ? 360f * Math.min(mProgress, maxProgress) / maxProgress : 0;
        canvas.drawArc(oval, -90, sweep, false, progressPaint);
    }
}
