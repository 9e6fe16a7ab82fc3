/*
 * Records each buffering percentage on the owning TaoLiveVideoView and relays it to that view's
 * registered buffering listeners.
 */
package com.taobao.taobaoavsdk.widget.media;

import tv.danmaku.ijk.media.player.c.a;

class BufferingUpdateListener implements a {
    final TaoLiveVideoView videoView;

    BufferingUpdateListener(TaoLiveVideoView videoView2) {
        this.videoView = videoView2;
    }

    @Override // tv.danmaku.ijk.media.player.c.a
    public void a(tv.danmaku.ijk.media.player.c mp, int percent) {
        // Stored before forwarding, so a listener reading bufferPercent sees the new value; null
        // entries in the list are skipped, and playerInfo.player is passed on instead of mp.
        this.videoView.bufferPercent = percent;
        if (this.videoView.mOnBufferingUpdateListeners != null) {
            for (a listener : this.videoView.mOnBufferingUpdateListeners) {
                if (listener != null) {
                    listener.a(this.videoView.playerInfo.player, percent);
                }
            }
        }
    }
}
