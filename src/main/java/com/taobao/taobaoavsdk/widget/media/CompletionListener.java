/*
 * Hands the completion callback straight to TaoLiveVideoView.handleCompletion; the mp argument is
 * not used, so all completion logic lives in the view.
 */
package com.taobao.taobaoavsdk.widget.media;

import tv.danmaku.ijk.media.player.c.b;

class CompletionListener implements b {
    final TaoLiveVideoView videoView;

    CompletionListener(TaoLiveVideoView videoView2) {
        this.videoView = videoView2;
    }

    @Override // tv.danmaku.ijk.media.player.c.b
    public void onCompletion(tv.danmaku.ijk.media.player.c mp) {
        this.videoView.handleCompletion();
    }
}
