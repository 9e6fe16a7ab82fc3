/*
 * Base for a tappable icon drawn on a bubble. It hit-tests the icon's center after rotating it
 * with the bubble around the center of mBounds, using an area padded around the icon. handleTouch
 * records on ACTION_DOWN whether the icon was pressed, and on ACTION_UP runs the callback when
 * that callback is an Action.
 */
package com.taobao.tixel.piuikit.bubble;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

abstract class BubbleDrawerBase implements Renderable {
    Drawable mIconDrawable;
    private BubbleBean mBubble;
    /**
     * The center of these bounds is the pivot used to rotate the icon's center.
     */
    RectF mBounds;
    private Matrix mMatrix;
    private Object mCallback;
    private boolean mPressed = false;

    BubbleDrawerBase(Drawable iconDrawable, BubbleBean bubble, RectF bounds, Object callback) {
        mIconDrawable = iconDrawable;
        mBubble = bubble;
        mBounds = bounds;
        mCallback = callback;
        mMatrix = new Matrix();
    }

    boolean isTouchOnBubble(MotionEvent ev) {
        return isTouchInRegion(getRotatedCenter(), ev);
    }

    /**
     * The icon's size is padded by handleArea before halving. Example: a 40 px tall icon with 24
     * px of padding gives 64, so the touch y must lie strictly within 32 px of the rotated center.
     * A point exactly on an edge counts as outside.
     */
    boolean isTouchInRegion(float[] rotatedCenter, MotionEvent ev) {
        int handleArea = UiStyles.dp24;
        int areaWidth = mIconDrawable.getBounds().width() + handleArea;
        int areaHeight = mIconDrawable.getBounds().height() + handleArea;

        return ev.getX() > rotatedCenter[0] - areaWidth / 2
                && ev.getX() < rotatedCenter[0] + areaHeight / 2
                && ev.getY() > rotatedCenter[1] - areaHeight / 2
                && ev.getY() < rotatedCenter[1] + areaHeight / 2;
    }

    /**
     * Example: with the bounds centered at (100,100), an icon centered at (150,100) and a rotation
     * of 90 degrees, the mapped center is (100,150).
     */
    float[] getRotatedCenter() {
        // The matrix is reused between calls, so it must be reset first or the rotations would
        // accumulate.
        mMatrix.reset();
        mMatrix.postRotate(mBubble.mRotateDegree, mBounds.centerX(), mBounds.centerY());
        float[] pointCenter = {mIconDrawable.getBounds().centerX(), mIconDrawable.getBounds().centerY()};
        float[] pointCenterSrc = {0, 0};
        mMatrix.mapPoints(pointCenterSrc, pointCenter);
        return pointCenterSrc;
    }

    /**
     * The return value stays true for the whole gesture, UP included, when the down landed on the
     * icon.
     */
    public boolean handleTouch(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Pressed state is decided only on the down. A later UP fires the action
                // wherever the finger ends; a CANCEL does not. The state stays set until the next down.
                mPressed = isTouchOnBubble(ev);
                break;

            case MotionEvent.ACTION_CANCEL:
                break;

            case MotionEvent.ACTION_UP:
                if (mPressed) {
                    if (mCallback instanceof Action) {
                        ((Action) mCallback).execute();
                    }
                }
                break;

            default:
                break;
        }

        return mPressed;
    }
}
