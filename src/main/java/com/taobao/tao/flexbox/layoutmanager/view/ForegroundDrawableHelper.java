/*
 * Draws a foreground drawable over a target view for views that delegate to it. The owning view
 * forwards draw, drawable-state, jump-state and verifyDrawable calls here. setForeground registers
 * the view as the drawable's callback so the drawable can animate and invalidate. Bounds are
 * computed lazily: onSizeChanged and requestBoundsUpdate mark them dirty, and the next draw
 * recomputes them from the view's size, padding and gravity.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

public class ForegroundDrawableHelper {
    private final View mTargetView;

    private Drawable foreground;
    private final Rect selfBounds = new Rect();
    private final Rect overlayBounds = new Rect();
    /**
     * 119 is Gravity.FILL, so by default the drawable is stretched over the whole bounds.
     */
    private int gravity = 119;
    /**
     * When true the foreground also covers the padding; when false it is inset by the view's
     * padding.
     */
    protected boolean mForegroundInPadding = true;
    /**
     * Starts false, so no bounds are set until onSizeChanged or requestBoundsUpdate is called; a
     * drawable set before then draws with its own bounds.
     */
    boolean boundsDirty = false;

    public ForegroundDrawableHelper(View view){
        mTargetView = view;
    }

    public void draw(Canvas canvas) {
        if (foreground != null) {
            final Drawable foreground = this.foreground;
            if (boundsDirty) {
                boundsDirty = false;
                final Rect selfBounds = this.selfBounds;
                final Rect overlayBounds = this.overlayBounds;
                // Width and height come from the layout edges, so the bounds are in the view's own
                // coordinates starting at 0.
                final int width = mTargetView.getRight() - mTargetView.getLeft();
                final int height = mTargetView.getBottom() - mTargetView.getTop();
                if (this.mForegroundInPadding) {
                    selfBounds.set(0, 0, width, height);
                }
                else {
                    selfBounds.set(mTargetView.getPaddingLeft(), mTargetView.getPaddingTop(), width - mTargetView.getPaddingRight(), height - mTargetView.getPaddingBottom());
                }
                // Places the drawable's intrinsic size inside selfBounds according to gravity;
                // with FILL it takes selfBounds whole. For example, a 100x40 view with padding 10
                // and in-padding off gives bounds 10,10,90,30.
                Gravity.apply(this.gravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
                foreground.setBounds(overlayBounds);
            }
            foreground.draw(canvas);
        }
    }

    public void drawableStateChanged() {
        if (this.foreground != null && this.foreground.isStateful()) {
            // Keeps a stateful foreground in step with the view's pressed, focused and other
            // states.
            this.foreground.setState(mTargetView.getDrawableState());
        }
    }

    public void requestBoundsUpdate(boolean needUpdate){
        // Only ever sets the flag; passing false leaves a pending update in place.
        if(needUpdate){
            this.boundsDirty = true;
        }
    }

    public Drawable getForeground() {
        return this.foreground;
    }

    public int getForegroundGravity() {
        return this.gravity;
    }

    public void jumpDrawablesToCurrentState() {
        if (this.foreground != null) {
            this.foreground.jumpToCurrentState();
        }
    }

    public void onSizeChanged(){
        this.boundsDirty = true;
    }

    public void setForeground(final Drawable foreground) {
        if (this.foreground != foreground) {
            if (this.foreground != null) {
                // Detaches the old drawable so it no longer invalidates or schedules on this view.
                this.foreground.setCallback((Drawable.Callback)null);
                mTargetView.unscheduleDrawable(this.foreground);
            }
            this.foreground = foreground;
            if (foreground != null) {
                // The view becomes the callback so animated drawables can invalidate it; the
                // view's verifyDrawable must accept this drawable, which this helper's
                // verifyDrawable does.
                foreground.setCallback((Drawable.Callback)mTargetView);
                if (foreground.isStateful()) {
                    foreground.setState(mTargetView.getDrawableState());
                }
                if (this.gravity == 119) {
                    foreground.getPadding(new Rect());
                }
            }
            mTargetView.requestLayout();
            mTargetView.invalidate();
        }
    }

    public void setForegroundGravity(final int gravity) {
        if (this.gravity != gravity) {
            int gravity2 = gravity;
            // 0x800007 is the relative horizontal mask; when there is no horizontal part, START
            // (0x800003) is added.
            if ((0x800007 & gravity) == 0x0) {
                gravity2 = (gravity | 0x800003);
            }
            int gravity3 = gravity2;
            // 0x70 is the vertical mask; when there is no vertical part, TOP (0x30) is added, so
            // gravity 0 becomes START|TOP.
            if ((gravity2 & 0x70) == 0x0) {
                gravity3 = (gravity2 | 0x30);
            }
            this.gravity = gravity3;
            if (this.gravity == 119 && this.foreground != null) {
                final Rect rect = new Rect();
                this.foreground.getPadding(rect);
            }
            mTargetView.requestLayout();
        }
    }

    public boolean verifyDrawable(Drawable dr) {
        // The owning view can combine this with its own check so that invalidations from the
        // foreground are accepted.
        return dr == this.foreground;
    }
}
