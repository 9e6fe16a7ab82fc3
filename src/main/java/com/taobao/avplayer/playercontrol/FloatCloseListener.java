/*
 * Close-icon tap handler: while the context is floating, it restores the video to its original
 * parent, unless a float view is present and refuses switching.
 */
package com.taobao.avplayer.playercontrol;

import android.view.View;

class FloatCloseListener implements View.OnClickListener {
  final FloatingWindowController mOwner;

  FloatCloseListener(FloatingWindowController owner) {
    mOwner = owner;
  }

  @Override
  public void onClick(View view) {
    if (mOwner.mContext == null) {
      return;
    }
    if (mOwner.mContext.isFloating() && (mOwner.mFloatVideoView != null && mOwner.mFloatVideoView.canSwitch() || mOwner.mFloatVideoView == null)) {
      mOwner.restoreFromSmallWindow();
    }
  }
}
