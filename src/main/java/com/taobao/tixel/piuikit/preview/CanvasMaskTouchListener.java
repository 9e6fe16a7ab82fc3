/*
 * Touch listener that passes each event to the held CanvasMaskView's renderer and returns the
 * renderer's result as the consumed flag.
 */
package com.taobao.tixel.piuikit.preview;

import android.view.MotionEvent;
import android.view.View;

import kotlin.Metadata;

@Metadata
final class CanvasMaskTouchListener implements View.OnTouchListener {
    final CanvasMaskView view;

    CanvasMaskTouchListener(CanvasMaskView canvasMaskView) {
        this.view = canvasMaskView;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The touched view argument is ignored, and the stored CanvasMaskView is used instead.
        return CanvasMaskView.getRenderer(this.view).onTouchEvent(motionEvent);
    }
}
