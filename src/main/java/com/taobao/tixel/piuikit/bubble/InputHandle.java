/*
 * Draws the input icon as a handleSize square centered on the top-right corner of the shared
 * bounds, passing its Action to the base class.
 */
package com.taobao.tixel.piuikit.bubble;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class InputHandle extends BubbleDrawerBase{

    InputHandle(Drawable drawable, BubbleBean bean, RectF bounds, Action action) {
        super(drawable, bean, bounds,action);
    }

    @Override
    public void draw(Canvas canvas) {
        // The icon rect is rebuilt on every draw from the current bounds, so it follows moves and
        // scaling; the int cast truncates like the other handles.
        int inputHandlePositionX = (int)(mBounds.right - BubbleController.handleSize/2);
        int inputHandlePositionY = (int)(mBounds.top - BubbleController.handleSize/2);

        mIconDrawable.setBounds(inputHandlePositionX, inputHandlePositionY,
                        inputHandlePositionX + BubbleController.handleSize, inputHandlePositionY + BubbleController.handleSize);
        mIconDrawable.draw(canvas);
    }
}
