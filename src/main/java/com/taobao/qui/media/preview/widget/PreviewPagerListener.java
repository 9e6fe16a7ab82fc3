/*
 * Passes the adapter's pull-down events to the owner. Drag alpha goes to the background and is
 * stored for animateOut, drag start and reset hide and show the bars when asked, and dismissal
 * starts the exit animation.
 */
package com.taobao.qui.media.preview.widget;

import android.view.View;

import com.taobao.qui.media.preview.adapter.MediaPreviewPagerAdapter;

class PreviewPagerListener extends MediaPreviewPagerAdapter.PageCallback {

    final MediaPreviewView owner;

    PreviewPagerListener(MediaPreviewView owner) {
        this.owner = owner;
    }

    @Override
    public void onAlphaChanged(float alpha) {
        owner.background.setAlpha(alpha);
        // Kept so that the exit fade starts from the current drag alpha.
        owner.backgroundAlpha = alpha;
    }

    @Override
    public void onPullDownStart(boolean hide) {
        if (hide) {
            owner.hideControls();
        }
    }

    @Override
    public void onPullDownReset(boolean hide) {
        if (hide) {
            owner.showControls();
        }
    }

    @Override
    public void onDismiss(View v) {
        owner.animateOut(v);
    }
}
