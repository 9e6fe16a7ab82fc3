/*
 * Renders a Tixel node tree as an Android Drawable at a time the caller sets, not by its own
 * clock. setRoot collects the tree's ValueAnimators. setTime seeks each animator whose active
 * window contains the time, then invalidates. draw passes the root, the bounds size and the
 * current time to a CanvasRenderer inside a saved canvas state. start and stop do nothing and
 * isRunning is always false, so playback is driven only through setTime.
 */
package com.taobao.tixel.android.drawing;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import com.taobao.tixel.android.graphics.TypefaceProviderBase;
import com.taobao.tixel.api.drawable.TixelDrawable;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.impl.graphics.AnimatorBuilder;

/**
 * TixelDocument  as Drawables
 */
public class AnimatedDrawable extends TixelDrawable implements Animatable {
    private final CanvasRenderer renderer = new CanvasRenderer();

    private Node root;
    private ValueAnimator[] animators;
    private float time;

    public void setRoot(Node root) {
        this.root = root;
        if (null != root) {
            final AnimatorBuilder builder = new AnimatorBuilder();
            // Animators are collected once per root: a new root rebuilds the list, and a null root
            // clears it so setTime skips seeking.
            this.animators = builder.collectAnimators(root);
        } else {
            this.animators = null;
        }
        invalidateSelf();
    }

    public void setTime(float time) {
        this.time = time;

        final ValueAnimator[] animators = this.animators;
        if (null != animators) {
            // Seconds to animator milliseconds, e.g. 1.5 becomes 1500.
            final long playTime = (long) (time * 1000);

            for (final ValueAnimator animator : animators) {
                final long startTime = animator.getStartDelay();
                final long stopTime = startTime + animator.getDuration();

                // The window is half-open. An animator with start delay 1000 and duration 500 is
                // seeked to 0..499 for play times 1000..1499. Outside that range it is left at
                // whatever value it last had.
                if (startTime <= playTime && playTime < stopTime) {
                    animator.setCurrentPlayTime(playTime - startTime);
                }
            }
        }

        invalidateSelf();
    }

    @Override
    public void draw(final Canvas canvas) {
        if (null == root) {
            return;
        }

        // The save/restore pair keeps any transform or clip the renderer applies from leaking into
        // the caller's canvas.
        canvas.save();
        {
            renderer.setCanvas(canvas);
            // set the supported drawing scope for the drawing
            final Rect bounds = getBounds();
            final float viewWidth = bounds.width();
            final float viewHeight = bounds.height();
            renderer.setViewSize(viewWidth, viewHeight);
            renderer.drawNode(root, time);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        return 1;
    }

    @Override
    public int getIntrinsicWidth() {
        return 1;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * True only when a root is set and at least one animator was found in it.
     */
    public boolean hasAnimation() {
        final ValueAnimator[] animators = this.animators;
        return (null != animators) && animators.length > 0;
    }

    public void setAlpha(int alpha) {
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    public void setColorFilter(ColorFilter cf) {
    }

    public void setTypefaceResolver(final TypefaceProviderBase resolver) { renderer.setTypefaceResolver(resolver); }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
