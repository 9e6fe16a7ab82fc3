/*
 * Resets the timeline selection when a touch falls outside the timeline's focused rectangle. It
 * returns false so the touch still reaches other handlers.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸监视
 */
class TimeLineTouchListener implements View.OnTouchListener {
    final TimeLineController timeLine;

    TimeLineTouchListener(TimeLineController timeLine) {
        this.timeLine = timeLine;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Does nothing until setupView has created the timeline view.
        if (timeLine.timeLineView != null) {
            Rect rect = new Rect();
            timeLine.timeLineView.getFocusedRect(rect);
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                timeLine.resetSelection();
            }
        }
        return false;
    }
}
