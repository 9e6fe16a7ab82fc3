/*
 * Turns an error callback into a reset of the owning TaoLiveVideoView: it logs both codes, sets
 * current and target state to -1, resets playback, and then asks the view's error listeners
 * whether the error was handled.
 */
package com.taobao.taobaoavsdk.widget.media;

import com.taobao.taobaoavsdk.playercache.InteractiveSessionManager;

import tv.danmaku.ijk.media.player.c.c_2;

class ErrorListener implements c_2 {
    final TaoLiveVideoView videoView;

    ErrorListener(TaoLiveVideoView videoView2) {
        this.videoView = videoView2;
    }

    @Override // tv.danmaku.ijk.media.player.c.c_2
    public boolean onError(tv.danmaku.ijk.media.player.c mp, int framework_err, int impl_err) {
        String msg = "player onError, framework_err: " + framework_err + ", impl_err: " + impl_err;
        if (this.videoView.logger != null) {
            this.videoView.logger.logError("AVSDK", msg);
        }
        this.videoView.playerInfo.state = -1;
        this.videoView.targetState = -1;
        this.videoView.resetPlayback();
        // Runs after the reset, and only when mConfig exists and has interactiveEnabled set.
        if (this.videoView.mConfig != null && this.videoView.mConfig.interactiveEnabled) {
            InteractiveSessionManager.getInstance().checkPlaying();
        }
        // The single listener has priority: if it returns true the list is not consulted; if it is
        // absent or returns false, the list decides.
        if (this.videoView.mOnErrorListener != null && this.videoView.mOnErrorListener.onError(this.videoView.playerInfo.player, framework_err, impl_err)) {
            return true;
        }
        if (this.videoView.mOnErrorListeners != null) {
            // The |= operator does not short-circuit, so every listener in the list is called; the
            // result is true if any returned true and false for an empty list, while a missing
            // list gives true.
            boolean onError = false;
            for (c_2 listener : this.videoView.mOnErrorListeners) {
                onError |= listener.onError(this.videoView.playerInfo.player, framework_err, impl_err);
            }
            return onError;
        }
        return true;
    }
}
