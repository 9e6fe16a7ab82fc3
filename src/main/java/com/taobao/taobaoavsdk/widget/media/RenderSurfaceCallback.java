/*
 * Keeps the owning TaoLiveVideoView's surface in step with its current render view. Each callback
 * first drops holders whose render view is not the view's renderView, logging the mismatch.
 * Created and changed surfaces are stored in surfaceHolder and attached to playerInfo.player, and
 * playback resumes when the target state is 3 but the current state is not. A destroyed surface is
 * detached before the reference is cleared, and renderStateListener hears about creation and
 * destruction.
 */
package com.taobao.taobaoavsdk.widget.media;

import androidx.annotation.NonNull;

class RenderSurfaceCallback implements RenderView.RenderCallback {
    final TaoLiveVideoView videoView;

    RenderSurfaceCallback(TaoLiveVideoView videoView) {
        this.videoView = videoView;
    }

    @Override // com.taobao.taobaoavsdk.widget.media.RenderView.RenderCallback
    public void onSurfaceChanged(@NonNull RenderView.SurfaceHolder holder, int format, int w, int h) {
        // Holders from another render view are ignored so they cannot replace the current surface;
        // both branches return, and the logger only decides whether a line is written.
        if (holder.getRenderView() != this.videoView.renderView) {
            if (this.videoView.logger != null) {
                this.videoView.logger.logError("AVSDK", "onSurfaceChanged: unmatched render callback\n");
                return;
            }
            return;
        }
        this.videoView.surfaceHolder = holder;
        // Without a player only the holder is stored, and nothing is attached, resized or started.
        if (this.videoView.playerInfo != null && this.videoView.playerInfo.player != null) {
            TaoLiveVideoView.attachRender(this.videoView, this.videoView.playerInfo.player, holder);
            // Only this callback passes the new size on; onSurfaceCreated attaches without it.
            this.videoView.playerInfo.player.setSurfaceSize(w, h);
            // Resume only when playback was requested and has not already reached state 3: target
            // 3 with state 2 seeks and starts, while target 3 with state 3 does nothing.
            boolean isValidState = this.videoView.targetState == 3 && this.videoView.playerInfo.state != 3;
            if (isValidState) {
                if (this.videoView.mSeekWhenPrepared != 0) {
                    this.videoView.seekTo(this.videoView.mSeekWhenPrepared);
                }
                this.videoView.start();
            }
        }
    }

    @Override // com.taobao.taobaoavsdk.widget.media.RenderView.RenderCallback
    public void onSurfaceCreated(@NonNull RenderView.SurfaceHolder holder, int w, int h) {
        if (holder.getRenderView() != this.videoView.renderView) {
            if (this.videoView.logger != null) {
                this.videoView.logger.logError("AVSDK", "onSurfaceCreated: unmatched render callback\n");
                return;
            }
            return;
        }
        this.videoView.surfaceHolder = holder;
        if (this.videoView.playerInfo != null && this.videoView.playerInfo.player != null) {
            TaoLiveVideoView.attachRender(this.videoView, this.videoView.playerInfo.player, holder);
            boolean isValidState = this.videoView.targetState == 3 && this.videoView.playerInfo.state != 3;
            if (isValidState) {
                if (this.videoView.mSeekWhenPrepared != 0) {
                    this.videoView.seekTo(this.videoView.mSeekWhenPrepared);
                }
                this.videoView.start();
            }
        }
        // Notified even when no player is attached, unlike the attach and start steps above.
        if (this.videoView.renderStateListener != null) {
            this.videoView.renderStateListener.onRenderCreated();
        }
    }

    @Override // com.taobao.taobaoavsdk.widget.media.RenderView.RenderCallback
    public void onSurfaceDestroyed(@NonNull RenderView.SurfaceHolder holder) {
        if (holder.getRenderView() != this.videoView.renderView) {
            if (this.videoView.logger != null) {
                this.videoView.logger.logError("AVSDK", "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }
            return;
        }
        // The detach uses the stored surfaceHolder, so it must run before that field is cleared.
        TaoLiveVideoView.detachRender(this.videoView, this.videoView.surfaceHolder);
        this.videoView.surfaceHolder = null;
        if (this.videoView.renderStateListener != null) {
            this.videoView.renderStateListener.onRenderDestroyed();
        }
    }
}
