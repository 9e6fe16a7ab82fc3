/*
 * Turns strip scroll events into drag callbacks. Each scroll refreshes the offset and then reports
 * progress with isEnd false. Reaching the idle state reports the settled progress with isEnd true,
 * which VideoCropContainer.onDrag maps to SeekGoing and SeekEnd respectively.
 */
package com.taobao.tixel.magicwand.business.videoedit;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class VideoCropScrollListener extends RecyclerView.OnScrollListener {

    final VideoCropActionView actionView;

    VideoCropScrollListener(VideoCropActionView actionView) {
        this.actionView = actionView;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 滑动停止
            actionView.updateOffset();
            actionView.listener.onDrag(actionView.getScrollProgress(), true);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // 滑动中
        actionView.updateOffset();
        actionView.listener.onDrag(actionView.getScrollProgress(), false);
    }
}
