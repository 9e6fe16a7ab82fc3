/*
 * Draws a progress bar whose fill animates toward each new target while a light image sweeps
 * across the filled part. The constructor starts an image decode task, an endless shimmer animator
 * and a first progress animation to 2% of max. The listener classes write progress and light
 * offset back into the bar, and onDraw clips the light to the filled width. Visibility changes
 * start or end the animators, and detaching ends all three.
 */
package com.taobao.uikit.extend.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.taobao.uikit.extend.Res;

public class TBProgressBar extends ProgressBar {
    /**
     * Start value of every progress animation built in setCurrentProgress.
     */
    int lastProgress = 0;
    /**
     * Stays null until the decode task finishes; onDraw draws no light while null.
     */
    Bitmap lightBitmap;
    /**
     * Light x position in pixels, from 0 to mScreenWidth, written by the shimmer listener.
     */
    int lightOffset = 0;
    /**
     * Display width in pixels, used as the shimmer travel and as the full bar width in onDraw.
     */
    private int mScreenWidth;
    private ValueAnimator dismissAnimator;
    private ValueAnimator progressAnimator;
    private ValueAnimator shimmerAnimator;

    public TBProgressBar(Context context) {
        this(context, (AttributeSet) null);
    }

    public TBProgressBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public TBProgressBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setProgressDrawable(ContextCompat.getDrawable(context, Res.Drawable2.uik_progress_drawable));
        // Decoding is asynchronous, so early frames are drawn without the light.
        new BitmapLoadTask(this).execute(getResources());

        // The field is still null in the constructor, so the shimmer is set up here.
        if (this.shimmerAnimator == null) {
            Display defaultDisplay = ((WindowManager) getContext().getSystemService("window")).getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            this.mScreenWidth = point.x;
            this.shimmerAnimator = ValueAnimator.ofInt(0, this.mScreenWidth);
            this.shimmerAnimator.setInterpolator(PathInterpolatorCompat.create(0.42f, 0.0f, 0.58f, 1.0f));
            this.shimmerAnimator.setDuration(1600);
            // Mode 1 restarts each sweep from 0; the huge repeat count keeps it sweeping every
            // 1600 ms.
            this.shimmerAnimator.setRepeatMode(1);
            this.shimmerAnimator.setRepeatCount(Integer.MAX_VALUE);
        }
        if (this.shimmerAnimator != null) {
            this.shimmerAnimator.addUpdateListener(new OffsetUpdateListener(this));
            this.shimmerAnimator.start();
        }
        // E.g. with max 100 the first animation targets 2.
        setCurrentProgress((int) (((double) getMax()) * 0.02d));
    }

    protected void dismiss() {
        if (this.dismissAnimator == null) {
            this.dismissAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            this.dismissAnimator.setDuration(200);
            this.dismissAnimator.setInterpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.2f, 1.0f));
            // One animator is built once and reused, so repeated calls never stack listeners.
            this.dismissAnimator.addUpdateListener(new DismissUpdateListener(this));
        }
        if (!this.dismissAnimator.isRunning()) {
            this.dismissAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Listeners are removed first because end() jumps to the final value and would otherwise
        // push it into the bar, possibly triggering dismiss.
        if (this.progressAnimator != null) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.end();
        }
        if (this.shimmerAnimator != null) {
            this.shimmerAnimator.removeAllUpdateListeners();
            this.shimmerAnimator.end();
        }
        if (this.dismissAnimator != null) {
            this.dismissAnimator.removeAllUpdateListeners();
            this.dismissAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float progress = ((float) getProgress()) / ((float) getMax());
        // Draw the light only inside the filled part of the bar
        if (progress > 0.0f && this.lightBitmap != null && ((float) this.lightOffset) <
                (((float) this.mScreenWidth) * progress) - ((float) (this.lightBitmap.getWidth() * 2))) {
            canvas.drawBitmap(this.lightBitmap, (float) this.lightOffset, 0.0f, null);
        }
    }

    @Override
    protected void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        // 0 means visible; hiding ends the animators, which with listeners attached jumps progress
        // to its target.
        if (i == 0) {
            if (this.progressAnimator != null) {
                this.progressAnimator.start();
            }
            if (this.shimmerAnimator != null) {
                this.shimmerAnimator.start();
                return;
            }
            return;
        }
        if (this.progressAnimator != null) {
            this.progressAnimator.end();
        }
        if (this.shimmerAnimator != null) {
            this.shimmerAnimator.end();
        }
    }

    public synchronized void setCurrentProgress(int i) {
        // Targets below the current progress are ignored; equal targets animate again.
        if (i >= getProgress()) {
            if (this.progressAnimator != null && this.progressAnimator.isRunning()) {
                this.progressAnimator.cancel();
            }
            // Animates from lastProgress, not getProgress, so a cancelled run restarts from that
            // value.
            this.progressAnimator = ValueAnimator.ofInt(this.lastProgress, i);
            this.progressAnimator.addUpdateListener(new ProgressUpdateListener(this));
            this.progressAnimator.addListener(new ProgressAnimatorListener(this));
            this.progressAnimator.setInterpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.2f, 1.0f));
            this.progressAnimator.setDuration(1000);
            this.progressAnimator.start();
        }
    }
}
