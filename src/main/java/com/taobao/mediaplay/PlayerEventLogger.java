/*
 * Forwards player lifecycle callbacks to MediaPlayCenter.log as one text line per event, naming
 * the event and appending its arguments. The player, screen type and extra object are concatenated
 * directly, so their logged form is whatever their toString returns.
 */
package com.taobao.mediaplay;

import com.taobao.mediaplay.player.MediaPlayerLifecycleListener;

class PlayerEventLogger implements MediaPlayerLifecycleListener {
    /**
     * Receives every log line written here; the first argument passed to log is null in every
     * call.
     */
    final MediaPlayCenter playCenter;

    PlayerEventLogger(final MediaPlayCenter playCenter) {
        this.playCenter = playCenter;
    }

    @Override
    public void onMediaComplete() {
        this.playCenter.log(null, "onMediaComplete");
    }

    /**
     * Progress callbacks write nothing, so position and buffer updates never reach the log.
     */
    @Override
    public void onMediaProgressChanged(final int currentPosition, final int bufferPercent, final int duration) {
    }

    @Override
    public void onMediaSeekTo(final int position) {
        this.playCenter.log(null, "onMediaSeekTo " + position);
    }

    @Override
    public void onMediaStart() {
        this.playCenter.log(null, "onMediaStart");
    }

    @Override
    public void onMediaPrepared(final tv.danmaku.ijk.media.player.c mediaPlayer) {
        this.playCenter.log(null, "onMediaPrepared " + mediaPlayer);
    }

    @Override
    public void onMediaScreenChanged(final MediaPlayScreenType mediaPlayScreenType) {
        this.playCenter.log(null, "onMediaScreenChanged " + mediaPlayScreenType);
    }

    @Override
    public void onMediaPlay() {
        this.playCenter.log(null, "onMediaPlay");
    }

    @Override
    public void onMediaInfo(final tv.danmaku.ijk.media.player.c mediaPlayer, final long what, final long extra, final long ext, final Object obj) {
        // All four numeric and object arguments are logged so info codes can be read back from the
        // log line.
        this.playCenter.log(null, "onMediaInfo " + mediaPlayer + "what: " + what + ", extra: " + extra + ", ext: " + ext + ", obj: " + obj);
    }

    @Override
    public void onMediaError(final tv.danmaku.ijk.media.player.c mediaPlayer, final int what, final int extra) {
        // Only the what and extra codes are logged; no message text is derived from them.
        this.playCenter.log(null, "onMediaError " + mediaPlayer + "what: " + what + ", extra: " + extra);
    }

    @Override
    public void onMediaPause(final boolean pauseFlag) {
        this.playCenter.log(null, "onMediaPause " + pauseFlag);
    }
}
