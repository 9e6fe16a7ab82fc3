/*
 * Bottom-right handle that turns a one-finger drag into incremental scale and rotate calls on its
 * TransformListener, which BubbleItem supplies as itself. A down inside the icon starts
 * interception, moves send deltas measured around the rect centre, a secondary pointer lifting
 * stops updates, and up or cancel ends interception.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

class ScaleIcon extends BubbleIcon {
    private float mLastScale;
    private float mDownY;
    private float mLastX;
    private float mDownX;
    private float mLastY;
    /**
     * mFinished stops further updates, and mIntercept is the value onTouch returns.
     */
    private boolean mFinished = false, mIntercept = false;
    private TransformListener mListener;

    ScaleIcon(Drawable icon, BubbleBean bean, RectF rect, Object callback) {
        super(icon, bean, rect, callback);
        // A callback that is not a TransformListener leaves mListener unset.
        if (callback instanceof TransformListener) {
            mListener = (TransformListener) callback;
        }
    }

    private void onDown(MotionEvent event) {
        mLastX = event.getX();
        mLastY = event.getY();
        mDownX = mLastX;
        mDownY = mLastY;
        // Starting at 1 makes the first step equal the full distance ratio.
        mLastScale = 1f;
        mFinished = false;
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float x_abs_2 = Math.abs((x1 - x2) * (x1 - x2));
        float y_abs_2 = Math.abs((y1 - y2) * (y1 - y2));
        return (float) Math.sqrt(x_abs_2 + y_abs_2);
    }

    private void update(float x, float y) {
        float originCenterX = rect.centerX();
        float originCenterY = rect.centerY();

        float originDist = distance(mDownX, mDownY, originCenterX, originCenterY);
        // A down exactly at the centre would divide by zero, so no update is made.
        if (Float.compare(originDist, 0f) == 0) {
            return;
        }

        float scale = distance(x, y, originCenterX, originCenterY) / originDist;
        double currentRadians = Math.atan2(y - originCenterY, x - originCenterX);
        double lastRadians = Math.atan2(mLastY - originCenterY, mLastX - originCenterX);

        // Sends only the change since the last move: a ratio of 1.2 after 1.1 sends 1.1, which
        // BubbleItem then squares.
        mListener.scale(scale - mLastScale + 1);
        // Sends the angle swept around the centre between the previous and current positions.
        mListener.rotate((float) (Math.toDegrees(currentRadians) - Math.toDegrees(lastRadians)));

        // update scale
        mLastScale = scale;

        // update last positions
        mLastX = x;
        mLastY = y;
    }

    @Override
    public void draw(Canvas canvas) {
        int transX = (int) (rect.right - BubbleItem.ICON_SIZE / 2);
        int transY = (int) (rect.bottom - BubbleItem.ICON_SIZE / 2);
        mIconDrawable.setBounds(transX, transY, transX + BubbleItem.ICON_SIZE, transY + BubbleItem.ICON_SIZE);
        mIconDrawable.draw(canvas);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                // Interception begins only when the down lands on the icon.
                mIntercept = containsTouch(getIconCenter(), event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIntercept && !mFinished) {
                    update(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A secondary pointer lifting stops updates but keeps intercepting until
                // ACTION_UP.
                mFinished = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mFinished = true;
                mIntercept = false;
                break;
        }
        return mIntercept;
    }
}
