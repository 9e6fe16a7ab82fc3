/*
 * Refreshes the plugin view after preparation: shows the stored play position against the player's
 * duration in microseconds, and sets the play button image from whether Marvel is playing.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

final class PreparedUpdateTask implements Runnable {
    final PreparedListener parent;

    PreparedUpdateTask(PreparedListener vEPP) {
        parent = vEPP;
    }

    @Override
    public final void run() {
        parent.plugin.getPluginView().setPlayProgressText(parent.plugin.getPlayPositionUs(), parent.plugin.getMarvel().player.getDurationUs());
        parent.plugin.getPluginView().setPlayBtnRes(parent.plugin.getMarvel().isPlaying());
    }
}
