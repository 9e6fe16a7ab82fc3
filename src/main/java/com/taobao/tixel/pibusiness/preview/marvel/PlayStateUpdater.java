/*
 * Runnable that refreshes the preview's playback controls from the presenter's state. It resets
 * the progress text to zero and sets the play button to match whether the marvel box is playing.
 */
package com.taobao.tixel.pibusiness.preview.marvel;

import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import kotlin.Metadata;

@Metadata
final class PlayStateUpdater implements Runnable {
    final MarvelPreviewController presenter;

    PlayStateUpdater(MarvelPreviewController marvelPreviewController) {
        this.presenter = marvelPreviewController;
    }

    @Override
    public final void run() {
        final MarvelBox marvelBox = MarvelPreviewController.getMarvelModel(this.presenter).getMarvel();
        // The total is end time minus begin time, so a range of 2000 to 7000 shows 0 of 5000.
        MarvelPreviewController.getPreviewView(this.presenter).setPlayProgressText(0L, MarvelPreviewController.getEndTime(this
                .presenter) - MarvelPreviewController.getBeginTime(this.presenter));
        SimpleMarvelPreview previewView = MarvelPreviewController.getPreviewView(this.presenter);
        final boolean playing = marvelBox.isPlaying();
        previewView.setPlayBtnRes(playing);
    }
}
