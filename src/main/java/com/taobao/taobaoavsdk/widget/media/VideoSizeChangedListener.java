/*
 * Logs each video size change and passes width, height, sar_num and sar_den unchanged to
 * TaoLiveVideoView.setVideoSize, which does all sizing work; the mp argument is not used.
 */
package com.taobao.taobaoavsdk.widget.media;

import tv.danmaku.ijk.media.player.c.j;

class VideoSizeChangedListener implements j {
    final TaoLiveVideoView videoView;

    VideoSizeChangedListener(TaoLiveVideoView videoView) {
        this.videoView = videoView;
    }

    @Override // tv.danmaku.ijk.media.player.c.j
    public void a(tv.danmaku.ijk.media.player.c mp, int width, int height, int sar_num, int sar_den) {
        if (this.videoView.logger != null) {
            this.videoView.logger.logInfo("AVSDK", "player onVideoSizeChanged, width: " + width + " height: " + height + " sarNum: " + sar_num + " sarDen: " + sar_den);
        }
        this.videoView.setVideoSize(width, height, sar_num, sar_den);
    }
}
