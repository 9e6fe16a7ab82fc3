/*
 * Toggles the PlayController's player when the view is clicked: it pauses when playing and starts
 * otherwise, unless the click hook consumes the click or no player is set.
 */
package com.taobao.mediaplay;

import android.view.View;

class PlayButtonClickListener implements View.OnClickListener {
    final PlayController playController;

    PlayButtonClickListener(final PlayController playController) {
        this.playController = playController;
    }

    @Override
    public void onClick(final View view) {
        // A hook that handles the click stops the play/pause toggle
        if ((this.playController.clickHook != null && this.playController.clickHook.hook()) || this.playController.player == null) {
            return;
        }
        // isPlaying is read at click time, so each click flips whatever state the player is in
        // now.
        if (!this.playController.player.isPlaying()) {
            this.playController.player.startVideo();
        }
        else if (this.playController.player != null) {
            this.playController.player.pauseVideo();
        }
    }
}
