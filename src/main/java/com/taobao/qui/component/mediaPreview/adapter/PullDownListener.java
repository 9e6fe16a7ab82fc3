/*
 * Bridges PullDownTouchListener events to the adapter's PullDismissListener and adds the holder's
 * own reaction. A drag start calls onShow and a reset calls onRestore, each before forwarding. The
 * springback flag and view fixed at creation are passed on with each drag start, reset and
 * dismiss.
 */
package com.taobao.qui.component.mediaPreview.adapter;

import android.view.View;

import com.taobao.qui.media.preview.widget.PullDownTouchListener;

class PullDownListener implements PullDownTouchListener.PullDownCallback {

    final MediaPreviewPagerAdapter.PullDismissListener pullListener;
    final MediaViewHolder holder;
    final boolean dragFlag;
    final View view;

    PullDownListener(MediaViewHolder holder, MediaPreviewPagerAdapter.PullDismissListener pullListener, boolean useSpringback, View view) {
        this.holder = holder;
        this.pullListener = pullListener;
        this.dragFlag = useSpringback;
        this.view = view;
    }

    @Override
    public void onAlphaChanged(float alphaPercent) {
        // Each forward is skipped when no PullDismissListener was supplied, while the holder calls
        // still run.
        if(pullListener != null){
            pullListener.onAlphaChanged(alphaPercent);
        }
    }

    @Override
    public void onOffsetChanged(float ratio) {
        if(pullListener != null){
            pullListener.onOffsetChanged(ratio);
        }
    }

    @Override
    public void onDragStart() {
        holder.onShow();
        if(pullListener != null){
            pullListener.onDragStart(dragFlag);
        }
    }

    @Override
    public void onDismiss() {
        if(pullListener != null){
            pullListener.onDismiss(view);
        }
    }

    /**
     * A reset is reported to the adapter listener as onDragEnd with the same flag.
     */
    @Override
    public void onReset() {
        holder.onRestore();
        if(pullListener != null){
            pullListener.onDragEnd(dragFlag);
        }
    }
}
