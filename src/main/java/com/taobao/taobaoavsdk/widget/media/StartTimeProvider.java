/*
 * Supplies the first-render start time: an external mFirstRenderAdapter set on the view takes
 * precedence, otherwise the view's own mStartTime is returned, read afresh on each call.
 */
package com.taobao.taobaoavsdk.widget.media;

import com.taobao.adapter.FirstRenderAdapter;

class StartTimeProvider implements FirstRenderAdapter {
    final TaoLiveVideoView videoView;

    StartTimeProvider(TaoLiveVideoView videoView2) {
        this.videoView = videoView2;
    }

    @Override // com.taobao.adapter.FirstRenderAdapter
    public long getStartTime() {
        if (this.videoView.mFirstRenderAdapter != null) {
            return this.videoView.mFirstRenderAdapter.getStartTime();
        }
        return this.videoView.mStartTime;
    }
}
