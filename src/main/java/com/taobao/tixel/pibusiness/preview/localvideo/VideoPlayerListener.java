/*
 * Player callbacks that feed the preview's control view. On start, it reads the duration from the
 * presenter's player, stores it in the presenter and shows it as the total. Each progress event
 * then shows progress against that stored duration, so progress reported before the first start
 * uses whatever duration the presenter held. The parent handlers run first in both cases.
 */
package com.taobao.tixel.pibusiness.preview.localvideo;

import com.taobao.tixel.pibusiness.common.player.MediaListenerAdapter;

public final class VideoPlayerListener extends MediaListenerAdapter {
    final LocalVideoPreviewPresenter activity;

    VideoPlayerListener(LocalVideoPreviewPresenter context) {
        this.activity = context;
    }

    @Override
    public void onMediaProgressChanged(int progress, int bufferedProgress, int playWindowWidth) {
        super.onMediaProgressChanged(progress, bufferedProgress, playWindowWidth);
        LocalVideoPreviewPresenter.getControlPanel(this.activity).getControlView().setPlayProgressText(progress, LocalVideoPreviewPresenter.getDurationMs(this.activity));
    }

    @Override
    public void onMediaStart() {
        super.onMediaStart();
        LocalVideoPreviewPresenter localVideoPreviewPresenter = this.activity;
        LocalVideoPreviewPresenter.setDurationMs(localVideoPreviewPresenter, LocalVideoPreviewPresenter.getPlayer(localVideoPreviewPresenter).getDuration());
        LocalVideoPreviewPresenter.getControlPanel(this.activity).getControlView().setTotalDurationMs(LocalVideoPreviewPresenter.getDurationMs(this.activity));
    }
}
