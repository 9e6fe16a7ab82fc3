package com.taobao.taopai.business.image.edit.view.feature;

import android.view.MotionEvent;

/** A feature that sees the host's touch events. */
public interface TouchEventCallback {

    void beforeOnTouchEvent(MotionEvent event);

    void afterOnTouchEvent(MotionEvent event);
}
