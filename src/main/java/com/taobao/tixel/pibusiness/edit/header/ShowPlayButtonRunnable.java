/*
 * Posted by PlaybackCompleteListener after playback ends; switches the header view's play button
 * back to the play icon.
 */
package com.taobao.tixel.pibusiness.edit.header;

import com.taobao.tixel.pibusiness.AppResources;

final class ShowPlayButtonRunnable implements Runnable {
    final PlaybackCompleteListener completeListener;

    ShowPlayButtonRunnable(final PlaybackCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public final void run() {
        this.completeListener.header.getHeaderView().setPlayBtnRes(AppResources.DrawableRes2.ic_editor_play);
    }
}
