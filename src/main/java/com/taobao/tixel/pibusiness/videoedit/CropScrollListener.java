/*
 * Turns strip scrolling into playback progress: on every scroll step, and again when scrolling
 * settles, it has the action view recompute its offset and passes the new progress to that view's
 * drag listener.
 */
package com.taobao.tixel.pibusiness.videoedit;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class CropScrollListener extends RecyclerView.OnScrollListener {

    final VideoCropActionView actionView;

    CropScrollListener(VideoCropActionView actionView) {
        this.actionView = actionView;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the idle state reports true, marking where a scroll finally came to rest.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            actionView.updateScrollOffset();
            actionView.dragListener.onDrag(actionView.getScrollProgress(), true);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        actionView.updateScrollOffset();
        actionView.dragListener.onDrag(actionView.getScrollProgress(), false);
    }
}
