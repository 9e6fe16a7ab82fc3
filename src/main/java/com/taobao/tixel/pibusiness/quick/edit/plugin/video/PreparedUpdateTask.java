package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

/**
 * Refreshes the position text and the play button once the player is prepared.
 */
final class PreparedUpdateTask implements Runnable {
    final PreparedListener parent;

    PreparedUpdateTask(PreparedListener vEPP) {
        parent = vEPP;
    }

    @Override
    public final void run() {
        VideoEditorPluginPresenter.getPluginView(parent.plugin).setPlayProgressText(VideoEditorPluginPresenter.getPlayPositionUs(parent.plugin), VideoEditorPluginPresenter.getMarvel(parent.plugin).player.getDurationUs());
        VideoEditorPluginPresenter.getPluginView(parent.plugin).setPlayBtnRes(VideoEditorPluginPresenter.getMarvel(parent.plugin).isPlaying());
    }
}
