/*
 * Relays pull-down gestures from a page's PullDownTouchListener to the holder and to the adapter's
 * PageCallback. Drag start and reset call the holder's hook first, then the callback with the
 * stored flag. Dismiss passes the page view, and alpha and offset changes are only forwarded. A
 * null callback is allowed and leaves just the holder hooks.
 */
package com.taobao.qui.media.preview.adapter;

import android.view.View;

import com.taobao.qui.media.preview.widget.PullDownTouchListener;

class PullDownListener implements PullDownTouchListener.PullDownCallback {
    final MediaItemHolder holder;
    final MediaPreviewPagerAdapter.PageCallback swipeCallback;
    final boolean pullDownFlag;
    final View view;


    PullDownListener(MediaItemHolder holder, final MediaPreviewPagerAdapter.PageCallback swipeCallback, final boolean pullDownFlag, View view) {
        this.holder = holder;
        this.swipeCallback = swipeCallback;
        this.pullDownFlag = pullDownFlag;
        this.view = view;
    }

    @Override
    public void onAlphaChanged(float alpha) {
        if (swipeCallback != null) {
            swipeCallback.onAlphaChanged(alpha);
        }
    }

    @Override
    public void onOffsetChanged(float offset) {
        if (swipeCallback != null) {
            swipeCallback.onOffsetChanged(offset);
        }
    }

    @Override
    public void onDragStart() {
        holder.onPullDownStart();
        if (swipeCallback != null) {
            swipeCallback.onPullDownStart(pullDownFlag);
        }
    }

    @Override
    public void onDismiss() {
        if (swipeCallback != null) {
            swipeCallback.onDismiss(view);
        }
    }

    @Override
    public void onReset() {
        holder.onPullDownReset();
        if (swipeCallback != null) {
            swipeCallback.onPullDownReset(pullDownFlag);
        }
    }
}
