/*
 * Container that reports each touch-down to the screen callback before normal dispatch, without
 * consuming or changing any event.
 */
package com.taobao.tixel.magicwand.business.cut;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

class TouchInterceptLayout extends FrameLayout {
    final CutVideoComposeView composeView;

    TouchInterceptLayout(CutVideoComposeView composeView, Context context) {
        super(context);
        this.composeView = composeView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only an IViewCallback has onComposeTouch, so a plain playback listener is skipped.
        if (composeView.playbackListener instanceof CutVideoEditView.IViewCallback) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                ((CutVideoEditView.IViewCallback) composeView.playbackListener).onComposeTouch();
            }
        }
        // Always calls super, so children still receive every event.
        return super.dispatchTouchEvent(ev);
    }
}
