/*
 * Draws a foreground drawable over the loaded image by handing the drawable, its gravity, its
 * state, its bounds and its drawing to a helper built around this view. Each overridden hook calls
 * the superclass first and then forwards to the helper, so the foreground is painted after the
 * image and its bounds follow layout and size changes. The final helper field is assigned only
 * after the superclass constructor returns. Any override reached during that constructor therefore
 * sees it as null, and the null checks cover that window.
 */
package com.taobao.tao.flexbox.layoutmanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.taobao.tao.flexbox.layoutmanager.view.ForegroundDrawableHelper;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ForegroundImageView extends TUrlImageView {

    private final ForegroundDrawableHelper foregroundDelegate = new ForegroundDrawableHelper(this);

    public ForegroundImageView(Context context) {
        this(context, null);
    }

    public ForegroundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForegroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        // The superclass draws the image first, so the helper's foreground lands on top of it.
        super.draw(canvas);

        if (foregroundDelegate != null) {
            foregroundDelegate.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (foregroundDelegate != null) {
            foregroundDelegate.drawableStateChanged();
        }
    }

    @Override
    public Drawable getForeground() {
        return foregroundDelegate.getForeground();
    }

    @Override
    public int getForegroundGravity() {
        // While the helper is not yet assigned, the framework's own gravity is reported.
        return foregroundDelegate != null ? foregroundDelegate.getForegroundGravity() : super.getForegroundGravity();
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        if (foregroundDelegate != null) {
            foregroundDelegate.jumpDrawablesToCurrentState();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (foregroundDelegate != null) {
            // The layout-changed flag is passed on so the helper can recompute the foreground
            // bounds.
            foregroundDelegate.requestBoundsUpdate(changed);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (foregroundDelegate != null) {
            foregroundDelegate.onSizeChanged();
        }
    }

    @Override
    public void setForeground(Drawable who) {
        if (foregroundDelegate != null) {
            // The drawable is stored in the helper, not in the framework's foreground. A call made
            // before the helper exists has no effect.
            foregroundDelegate.setForeground(who);
        }
    }

    @Override
    public void setForegroundGravity(int gravity) {
        if (foregroundDelegate != null) {
            foregroundDelegate.setForegroundGravity(gravity);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // This also accepts the helper's drawable, so invalidations coming from the foreground
        // drawable redraw this view.
        return super.verifyDrawable(who) || foregroundDelegate != null && foregroundDelegate.verifyDrawable(who);
    }
}
