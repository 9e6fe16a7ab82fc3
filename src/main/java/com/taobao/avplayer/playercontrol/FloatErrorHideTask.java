/*
 * Runs 2000 ms after a small-window playback error. It hides the error label and, if the context
 * is still floating and switching is allowed, restores the video to normal size.
 */
package com.taobao.avplayer.playercontrol;

import android.view.View;

class FloatErrorHideTask implements Runnable {
  final FloatingWindowController mOwner;

  FloatErrorHideTask(FloatingWindowController owner) {
    mOwner = owner;
  }

  @Override
  public void run() {
    if (mOwner.mErrorText != null) {
      mOwner.mErrorText.setVisibility(View.GONE);
      if (mOwner.mContext != null && mOwner.mContext.isFloating() && (mOwner.mFloatVideoView != null && mOwner.mFloatVideoView.canSwitch() || mOwner.mFloatVideoView == null)) {
        mOwner.restoreFromSmallWindow();
      }
    }
  }
}
