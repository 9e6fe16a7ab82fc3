/*
 * Jumps playback to the start of a selected text segment and refreshes the progress display to
 * that same time.
 */
package com.taobao.tixel.magicwand.business.cut;

import com.alibaba.marvel.Const;
import com.taobao.tixel.magicwand.business.cut.textsegment.TextSegment;

final class SeekToStartRunnable implements Runnable {
    final CutVideoEditPresenter presenter;
    final Object data;

    SeekToStartRunnable(final CutVideoEditPresenter presenter, final Object data) {
        this.presenter = presenter;
        this.data = data;
    }

    @Override
    public final void run() {
        // data must be a TextSegment; any other object throws ClassCastException here, before any
        // seek happens.
        final long startTimeUs = ((TextSegment)data).startTimeUs;
        CutVideoEditPresenter.getMarvelBox(presenter).player.seekTo(startTimeUs, Const.SeekFlag.SeekEnd);
        // The percentage comes from progressPercentOf for the same start time, so the bar and the
        // time label agree.
        CutVideoEditPresenter.getVideoEditView(presenter).updateProgress(CutVideoEditPresenter.progressPercentOf(presenter, startTimeUs), startTimeUs, CutVideoEditPresenter.getMarvelBox(presenter).player.getDurationUs());
    }
}
