/*
 * Stacks three full-size layers in a FrameLayout: a SurfaceView, a TaobaoPlayerView and a cover
 * ImageView, added in that order. Two modes switch between the player view and the bare surface,
 * which is exposed through getSurfaceView. Switching to the surface pauses the player and hides
 * the cover. When the player reports prepared media while the cover is still visible, the cover
 * fades out over 500 ms and is then removed from layout.
 */
package com.taobao.tixel.magicwand.business.shoot;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.common.player.PlayerListener;
import com.taobao.tixel.magicwand.common.player.TaobaoPlayerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class ShootPlayView extends FrameLayout {

  /**
   * Bottom layer; its visibility is what isShowingMarvelView reports.
   */
  private SurfaceView mSurfaceView;
  private TaobaoPlayerView mPlayerView;
  private ImageView mCoverIv;

  public ShootPlayView(Context context) {
    super(context);
    initView();
    // Runs after initView because the listener uses mCoverIv and the player view, and both must
    // already exist.
    initListener();
  }

  /**
   * The cover stays visible over the player until the player reports prepared media.
   */
  void loadCover(String imageUrl) {
    ImageSupport.setImageUrl(mCoverIv, imageUrl);
  }

  void playUrl(String url) {
    mPlayerView.start(url);
  }

  void pause() {
    mPlayerView.pause();
  }

  void resume() {
    mPlayerView.resume();
  }

  boolean isShowingMarvelView() {
    return mSurfaceView.getVisibility() == View.VISIBLE;
  }

  SurfaceView getSurfaceView() {
    return mSurfaceView;
  }

  /**
   * Does not restore the cover, so after showMarvelPlayerView it stays hidden.
   */
  void showTBPlayerView() {
    mPlayerView.setVisibility(View.VISIBLE);
    mSurfaceView.setVisibility(View.GONE);
  }

  void showMarvelPlayerView() {
    mPlayerView.setVisibility(View.GONE);
    mCoverIv.setVisibility(View.GONE);

    // Pausing stops the hidden player from playing on behind the surface.
    mPlayerView.pause();

    mSurfaceView.setVisibility(View.VISIBLE);
  }

  private void initView() {
    addSurfaceView();
    addPlayerView();
    // The cover is added last so it draws above both players, because FrameLayout draws children
    // in the order they were added.
    addCoverView();
  }

  public void destroy() {
    if (mPlayerView != null) {
      mPlayerView.destroy();
    }
  }

  private void addSurfaceView() {
    mSurfaceView = new SurfaceView(getContext());
    addView(mSurfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  private void addPlayerView() {
    mPlayerView = new TaobaoPlayerView(getContext());
    addView(mPlayerView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
  }

  private void initListener() {
    mPlayerView.setPlayerListener(new PlayerListener() {
      @Override
      public void onMediaPrepared(IMediaPlayer mp) {
        // The visibility check means a later prepare, for example after a new URL, does not start
        // the fade again once the cover is gone.
        if (mCoverIv.getVisibility() == View.VISIBLE) {
          hideCover();
        }
      }
    });
  }

  private void hideCover() {
    // Fades from fully opaque (1) to transparent (0) over 500 ms; fillAfter keeps it transparent
    // until onAnimationEnd sets it GONE.
    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
    alphaAnimation.setDuration(500);
    alphaAnimation.setFillAfter(true);
    mCoverIv.startAnimation(alphaAnimation);

    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // GONE takes the cover out of layout and hit testing, not just out of sight.
        mCoverIv.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
  }

  private void addCoverView() {
    mCoverIv = new ImageView(getContext());
    addView(mCoverIv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }
}
