/*
 * Forwards a click on the video preview's close control to the preview view's callback as a return
 * click.
 */
package com.taobao.tixel.pibusiness.shoothigh.videopreview;

import android.view.View;

final class VideoPreviewCloseClickListener implements View.OnClickListener {
    final CreatorVideoPreviewView view;

    VideoPreviewCloseClickListener(CreatorVideoPreviewView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View it) {
        // There is no null check, so the view's callback must be set before the control can be
        // clicked.
        this.view.getCallback().onReturnClick();
    }
}
