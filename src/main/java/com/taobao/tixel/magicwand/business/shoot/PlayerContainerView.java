/*
 * Stacks three full-size layers in one frame: a SurfaceView for the preview, a player view for
 * playing a file, and a cover image on top. showPlayer and showSurface switch which of the first
 * two is visible; showSurface also hides the cover and pauses the player. The cover fades out over
 * 500 ms once the player reports its media prepared, and is set GONE when the fade ends.
 */
package com.taobao.tixel.magicwand.business.shoot;

import android.content.Context;
import android.view.SurfaceView;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.common.player.TaobaoPlayerView;

class PlayerContainerView extends FrameLayout {
    ImageView mCoverIv;
    private TaobaoPlayerView playerView;
    private SurfaceView mSurfaceView;

    public PlayerContainerView(@NonNull Context context) {
        super(context);
        initView();
        // The listener can only be set after initView, because it needs playerView to exist.
        setupPlayerListener();
    }

    void setCoverUrl(String url) {
        ImageSupport.setImageUrl(mCoverIv, url);
    }

    void resume() {
        playerView.resume();
    }

    void pause() {
        playerView.pause();

    }

    private void setupPlayerListener() {
        playerView.setPlayerListener(new CoverPlayerListener(this));
    }

    final void fadeOutCover() {
        // Fill-after holds the cover at alpha 0 once the fade ends, until the listener sets it
        // GONE.
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        mCoverIv.startAnimation(animation);
        animation.setAnimationListener(new CoverFadeListener(this));
    }

    private void initView() {
        // Order sets drawing order: later children draw on top, so the cover, added last, hides
        // both the surface and the player until it fades.
        initSurfaceView();

        initPlayerView();

        initCoverView();
    }

    private void initCoverView() {
        mCoverIv = new ImageView(getContext());
        addView(mCoverIv, -1, -1);
    }


    private void initSurfaceView() {
        mSurfaceView = new SurfaceView(getContext());
        addView(mSurfaceView, -1, -1);
    }

    private void initPlayerView() {
        playerView = new TaobaoPlayerView(getContext());
        addView(playerView, -1, -1);
    }

    boolean isSurfaceShowing() {
        return mSurfaceView.getVisibility() == VISIBLE;
    }

    //显示播放View
    void showPlayer() {
        playerView.setVisibility(VISIBLE);
        // The cover keeps whatever visibility it had.
        mSurfaceView.setVisibility(GONE);
    }

    //显示预览View
    void showSurface() {
        playerView.setVisibility(GONE);
        mCoverIv.setVisibility(GONE);
        // The player view is paused as well as hidden, so it does not keep playing behind the
        // surface.
        playerView.pause();
        mSurfaceView.setVisibility(VISIBLE);
    }

    SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    void startPlayback(String canonicalPath) {
        playerView.start(canonicalPath);
    }

    public void destroy() {
        if (playerView != null) {
            playerView.destroy();
        }
    }
}
