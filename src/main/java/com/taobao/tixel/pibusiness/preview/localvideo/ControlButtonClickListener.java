/*
 * Click listener for a player control's play button. On each tap it fetches the control view's
 * current listener and calls onPlayButtonClick, and does nothing if no listener is set. Because
 * the listener is fetched at click time, one set after construction is still used.
 */
package com.taobao.tixel.pibusiness.preview.localvideo;

import android.view.View;

final class ControlButtonClickListener implements View.OnClickListener {
    final VideoPlayerControlView controlView;

    ControlButtonClickListener(VideoPlayerControlView videoPlayerControlView) {
        this.controlView = videoPlayerControlView;
    }

    @Override
    public final void onClick(View view) {
        VideoPlayerControlView.PlayerControlListener mListener = this.controlView.getMListener();
        if (mListener != null) {
            mListener.onPlayButtonClick();
        }
    }
}
