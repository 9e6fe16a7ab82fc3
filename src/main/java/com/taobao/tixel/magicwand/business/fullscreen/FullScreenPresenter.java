/*
 * Drives a MarvelBox player for the full-screen view. onCreate attaches the player to the view's
 * surface, registers this presenter for prepare, progress, seek and completion callbacks, prepares
 * the player, and sizes the surface. The first prepare seeks to the start position when it is
 * positive, then starts playback. isPlaying mirrors the play button and decides whether progress
 * callbacks reach the UI. position holds the current time in microseconds. Widget updates from
 * player callbacks are posted rather than run inline.
 */
package com.taobao.tixel.magicwand.business.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.java.OnCompleteListener;
import com.alibaba.marvel.java.OnPrepareListener;
import com.alibaba.marvel.java.OnProgressListener;
import com.alibaba.marvel.java.OnSeekListener;
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.thread.ThreadUtils;

class FullScreenPresenter extends BasePresenter2
        implements OnCompleteListener, OnPrepareListener, OnProgressListener, OnSeekListener,
        FullScreenView.FullScreenControl {
    private MarvelBox marvelPlayer;
    private boolean prepared = false;
    private FullScreenView view;
    /**
     * Measured in microseconds, the same unit as getDurationUs and seekTo.
     */
    private long position;
    private boolean isPlaying = false;

    FullScreenPresenter(Context context, int boxId, long position) {
        super(context);
        marvelPlayer = MarvelBox.factory.obtain(boxId);
        view = new FullScreenView(context, this);
        this.position=position;
    }

    private void updatePlayUi() {
        view.setPlayProgressText(position,
                marvelPlayer.player.getDurationUs());
        view.setPlayBtnRes(isPlaying);
    }

    private void resetProgress() {
        seekTo(0);
        view.setSeekBarProgress(0f);
    }

    private void updateProgress(float progress) {
        // Example: a duration of 10,000,000 µs at progress 0.25 gives a position of 2,500,000 µs.
        position = (long) (marvelPlayer.player.getDurationUs()
                * progress);
        view.setPlayProgressText(position,
                marvelPlayer.player.getDurationUs());
        view.setSeekBarProgress(progress);
    }

    @Override
    public void togglePlay() {
        isPlaying = !isPlaying;
        view.setPlayBtnRes(isPlaying);
        if (isPlaying) {
            marvelPlayer.player.start();
        } else {
            marvelPlayer.player.pause();
        }
    }

    @Override
    public void close() {
        ((Activity) mContext).finish();
    }

    @Override
    public void seekTo(float progress) {
        marvelPlayer.player.pause();
        // Seeking pauses the player and clears isPlaying, so onProgress stops moving the bar while
        // the user drags it.
        long seekToUs = (long) (progress * marvelPlayer.player.getDurationUs());
        view.setPlayProgressText(seekToUs, marvelPlayer.player.getDurationUs());
        marvelPlayer.player.seekTo(seekToUs, Const.SeekFlag.SeekGoing);
        isPlaying = false;
        view.setPlayBtnRes(isPlaying);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onComplete() {
        isPlaying = false;
        // resetProgress goes through seekTo(0), which also pauses the player and shows the play
        // icon again.
        ThreadUtils.post(2, () -> resetProgress());
    }

    @Override
    public void onCreate() {
        marvelPlayer.player.attachTo(view.getSurfaceView());
        marvelPlayer.player.setOnPrepareListener(this);
        marvelPlayer.player.setOnProgressListener(this);
        marvelPlayer.player.setOnSeekListener(this);
        marvelPlayer.player.setOnCompleteListener(this);
        marvelPlayer.player.prepare();
        float ratio = AspectRatioHelper.indexToRatio(ProjectParams.getRatioType());
        int w  = ThemeConstants.screenWidth ;
        // Height is width divided by ratio. Example: a width of 1080 with a ratio of 0.5625 gives
        // a height of 1920.
        view.setSurfaceViewWH(w, (int) (w/ratio));
    }

    @Override
    public void onPrepared() {
        // Playback is started only on the first prepare callback
        if (prepared) {
            return;
        }
        prepared = true;
        // isPlaying is set before start, so the first progress callbacks already update the bar.
        isPlaying = true;
        if(position>0){
            marvelPlayer.player.seekTo(position,Const.SeekFlag.SeekGoing);
        }
        marvelPlayer.player.start();
        view.post(FullScreenPresenter.this::updatePlayUi);
    }

    @Override
    public void onProgress(float progress) {
        // Progress is dropped while paused, so the callbacks do not overwrite a position the user
        // has just chosen.
        if (isPlaying) {
            view.post(() -> updateProgress(progress));
        }
    }

    @Override
    public void onSeek(long position) {
        // Keeps the time the player reports after a seek, which updatePlayUi later displays.
        this.position=position;
    }
}
