package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Something drawn over a bubble container that may also take its touches.
 */
public interface IDrawer {
    void handleDraw(Canvas canvas);

    /**
     * Returns true when the touch was consumed.
     */
    boolean handleTouch(MotionEvent event);
}
