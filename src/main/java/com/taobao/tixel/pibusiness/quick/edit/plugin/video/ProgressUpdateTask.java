package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

final class ProgressUpdateTask implements Runnable {
    final PlaybackProgressListener parent;
    final float progress;

    ProgressUpdateTask(PlaybackProgressListener vEPP, float pProd) {
        parent = vEPP;
        progress = pProd;
    }

    @Override
    public final void run() {
        // progress is a fraction of the duration: 0.25 of 8,000,000 us stores 2,000,000 us, and
        // the cast truncates toward zero.
        VideoEditorPluginPresenter.setPlayPositionUs(this.parent.plugin, (long) (this.progress * VideoEditorPluginPresenter.getMarvel(this.parent.plugin).player.getDurationUs()));
        // Reads the position stored just above, so that store must come first.
        VideoEditorPluginPresenter.getPluginView(this.parent.plugin).setPlayProgressText(VideoEditorPluginPresenter.getPlayPositionUs(this.parent.plugin), VideoEditorPluginPresenter.getMarvel(this.parent.plugin).player.getDurationUs());
        VideoEditorPluginPresenter.getPluginView(this.parent.plugin).setSeekBarProgress(this.progress);
    }
}
