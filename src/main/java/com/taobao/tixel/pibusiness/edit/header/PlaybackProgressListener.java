/*
 * Receives playback progress as a fraction and posts a ProgressUpdateRunnable to the header view,
 * so all UI updates run on the view's thread.
 */
package com.taobao.tixel.pibusiness.edit.header;

import com.alibaba.marvel.java.OnProgressListener;

final class PlaybackProgressListener implements OnProgressListener {
    final EditorHeaderPresenter header;

    PlaybackProgressListener(final EditorHeaderPresenter header) {
        this.header = header;
    }

    @Override
    public final void onProgress(final float v) {
        this.header.getHeaderView().post(new ProgressUpdateRunnable(this, v));
    }
}
