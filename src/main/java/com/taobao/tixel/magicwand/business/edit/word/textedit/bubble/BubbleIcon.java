/*
 * Base for a tappable icon on a bubble that runs an action on release when the press started on
 * it. Hit testing first maps the drawable's bounds center through a rotation by the bean's
 * mRotateDegree around rect's center. It then checks the touch against a box around that point.
 * onTouch records on ACTION_DOWN whether the icon was hit, and on ACTION_UP calls the callback
 * only when it is an ActionCallback.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

abstract class BubbleIcon implements BubbleDrawable {

    BubbleIcon(Drawable drawable, BubbleBean bean, RectF rectF, Object listener) {
        this.mIconDrawable = drawable;
        this.bean = bean;
        this.rect = rectF;
        this.callback = listener;
        this.mMatrix = new Matrix();
    }

    Drawable mIconDrawable;
    private Matrix mMatrix;
    RectF rect;
    private BubbleBean bean;
    private Object callback;
    private boolean touchDown = false;

    boolean hitTest(MotionEvent event) {
        return containsTouch(getIconCenter(),event);
    }

    boolean containsTouch(float[]centerPos,MotionEvent event) {
        // The box is the icon's bounds grown by dp24 in total per axis, half on each side. Halves
        // use integer division and the bounds are strict, so a touch exactly on an edge misses.
        int width = mIconDrawable.getBounds().width() + ThemeConstants.dp24;
        int height = mIconDrawable.getBounds().height() + ThemeConstants.dp24;
        return event.getX() > centerPos[0] - width/2
                && event.getX() < centerPos[0] + width/2
                && event.getY() > centerPos[1] - height/2
                && event.getY() < centerPos[1] + height/2;
    }

    float[] getIconCenter() {
        // Reset first because the matrix is reused; otherwise each call would stack another
        // rotation on the last.
        mMatrix.reset();
        mMatrix.postRotate(bean.mRotateDegree, rect.centerX(), rect.centerY());
        float[] src = new float[]{mIconDrawable.getBounds().centerX(), mIconDrawable.getBounds().centerY()};
        float[] dst = new float[]{0, 0};
        // Writes the rotated center into dst, so the hit box follows the bubble's rotation.
        mMatrix.mapPoints(dst,src);
        return dst;
    }


    /**
     * The callback does not run on ACTION_CANCEL. touchDown is reset only by the next ACTION_DOWN,
     * and the return value tells the caller whether the icon owns the gesture.
     */
    public boolean onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Decided once per gesture; move events keep returning this value.
                touchDown = hitTest(event);
                break;
            case MotionEvent.ACTION_UP:
                if (touchDown) {
                    if (callback instanceof ActionCallback) {
                        ((ActionCallback) callback).run();
                    }
                }
                break;
        }
        return touchDown;
    }
}
