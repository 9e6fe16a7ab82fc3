/*
 * Tracks the render holder of the owning TaoLiveVideoView: on surface creation it stores the
 * holder and attaches it to playerInfo.pendingPlayer, and on destruction it clears the stored
 * holder.
 */
package com.taobao.taobaoavsdk.widget.media;

import androidx.annotation.NonNull;

class RenderHolderCallback implements RenderView.RenderCallback {
    final TaoLiveVideoView videoView;

    RenderHolderCallback(TaoLiveVideoView videoView) {
        this.videoView = videoView;
    }

    @Override // com.taobao.taobaoavsdk.widget.media.RenderView.RenderCallback
    public void onSurfaceChanged(@NonNull RenderView.SurfaceHolder holder, int format, int w, int h) {
    }

    @Override // com.taobao.taobaoavsdk.widget.media.RenderView.RenderCallback
    public void onSurfaceDestroyed(@NonNull RenderView.SurfaceHolder holder) {
        // Only the reference is cleared; no detach call is made, size changes are ignored, and
        // holders from any render view are accepted.
        this.videoView.renderHolder = null;
    }

    @Override // com.taobao.taobaoavsdk.widget.media.RenderView.RenderCallback
    public void onSurfaceCreated(@NonNull RenderView.SurfaceHolder holder, int width, int height) {
        this.videoView.renderHolder = holder;
        TaoLiveVideoView.attachRender(this.videoView, this.videoView.playerInfo.pendingPlayer, this.videoView.renderHolder);
    }
}
