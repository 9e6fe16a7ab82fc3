/*
 * Lifecycle listener that repositions a given image view when the player's screen type changes;
 * every other callback is empty. It only edits the margins of params already on the view, so the
 * view must already sit in a FrameLayout.
 */
package com.taobao.avplayer.playercontrol;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IDWVideoLifecycleListener2;
import com.taobao.avplayer.utils.DisplayUtils;

public class ScreenChangeImageListener implements IDWVideoLifecycleListener2 {
  private DWContext mContext;
  private ImageView mImageView;

  public ScreenChangeImageListener(DWContext context, ImageView imageView) {
    mContext = context;
    mImageView = imageView;
  }

  @Override
  public void onVideoPrepared(Object player) {

  }

  @Override
  public void onVideoError(Object player, int what, int extra) {

  }

  @Override
  public void onVideoProgressChanged(int currentPosition, int bufferedPercent, int videoDuration) {

  }

  @Override
  public void onVideoInfo(Object player, long what, long extra, long extraLong, Object info) {

  }

  @Override
  public void onVideoPlay() {

  }

  @Override
  public void onVideoStart() {

  }

  @Override
  public void onVideoPause(boolean paused) {

  }

  @Override
  public void onVideoComplete() {

  }

  @Override
  public void onVideoClose() {

  }

  @Override
  public void onVideoSeekTo(int currentPosition) {

  }

  /**
   * Full landscape gets a 9 dp right margin and a 76 dp top margin; every other screen type gets 6
   * dp and 12 dp. It returns silently when the view or its params are missing.
   */
  @Override
  public void onVideoScreenChanged(DWVideoScreenType screenType) {
    if(mImageView == null){
      return;
    }
    // The cast requires FrameLayout params; any other params type throws ClassCastException here.
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
    if (lp == null) {
      return;
    }
    if (DWVideoScreenType.LANDSCAPE_FULL_SCREEN == screenType) {
      lp.rightMargin = DisplayUtils.dip2px(mContext.getActivity(), 9f);
      lp.topMargin = DisplayUtils.dip2px(mContext.getActivity(), 76f);
    } else {
      lp.rightMargin = DisplayUtils.dip2px(mContext.getActivity(), 6f);
      lp.topMargin = DisplayUtils.dip2px(mContext.getActivity(), 12f);
    }
    // Setting the params back makes the view re-lay itself out with the new margins.
    mImageView.setLayoutParams(lp);
  }
}
