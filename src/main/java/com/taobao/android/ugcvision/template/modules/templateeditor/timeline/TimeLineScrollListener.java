/*
 * Keeps the controller in step with scrolling of the strip. Starting a drag pauses playback and
 * records an edit. Every scroll recomputes currentProgress and reports whether a goods card of
 * minimum length fits. While scrolling is flagged, the player is sought to the new progress and
 * any preview is marked ended.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.ugcvision.template.util.TemplateTrack;

/**
 * 滚动状态监听
 */
class TimeLineScrollListener extends RecyclerView.OnScrollListener {

    final TimeLineController timeLine;

    TimeLineScrollListener(TimeLineController timeLine) {
        this.timeLine = timeLine;
    }

    /**
     * Stays true from drag start until the view is idle, so the settling scroll after a fling also
     * seeks the player.
     */
    boolean scrolling;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            timeLine.switchPlaying(false);
            scrolling = true;
            TemplateTrack.TimelineTrack.trackTimeLineEdit();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            scrolling = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Recomputed on every scroll, including scrolls made by seekToTime.
        timeLine.currentProgress = timeLine.getScrollProgress();

        if (timeLine.spaceListener != null) {
            //是否能插入素材卡
            boolean availableSpace = timeLine.getRemainingSpace() >= timeLine.getMinGoodsDuration();
            timeLine.spaceListener.onSpaceAvailable(availableSpace);
        }

        // Scrolls made by the ticker arrive with scrolling false, so they do not seek the player
        // back to the scroll position.
        if (scrolling) {
            timeLine.markPreviewEnd();
            timeLine.currentTime = timeLine.currentProgress;
            timeLine.player.seekTo(timeLine.currentTime);
        }
    }

}
