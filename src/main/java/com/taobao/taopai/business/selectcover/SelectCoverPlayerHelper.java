/*
 * Drives a muted, non-looping video player for the cover preview and ties it to a surface's
 * lifecycle. init must run before the other methods, because they all use the player it creates.
 */
package com.taobao.taopai.business.selectcover;

import android.view.SurfaceHolder;

import com.taobao.taopai.media.SimpleMediaPlayer;

class SelectCoverPlayerHelper {

    private final String mVideoPath;

    private SimpleMediaPlayer mMediaPlayer;

    /**
     * Last seek target, replayed when a surface is created, so a new surface shows the chosen
     * frame.
     */
    private int mCurrentTimeInMs;
    private final SelectCoverHolderCallBack mHolderCallBack;

    SelectCoverPlayerHelper(String videoPath) {
        this.mVideoPath = videoPath;
        mHolderCallBack = new SelectCoverHolderCallBack();
    }

    private void initPlayer() {
        mMediaPlayer = new SimpleMediaPlayer();
        mMediaPlayer.setLoop(false);
        mMediaPlayer.setMute(true);
        mMediaPlayer.setVideoMode(true);
        mMediaPlayer.setSource(mVideoPath);
    }

    SurfaceHolder.Callback getHolderCallBack() {
        return mHolderCallBack;
    }

    void init() {
        initPlayer();
    }

    void pause() {
        mMediaPlayer.setTargetRealized(false);
        mMediaPlayer.setTargetPlaying(false);
    }

    void release() {
        mMediaPlayer.close();
    }

    void seek(int timeInMs) {
        mCurrentTimeInMs = timeInMs;
        mMediaPlayer.seekTo(timeInMs);
    }

    void start() {
        mMediaPlayer.setTargetRealized(true);
        mMediaPlayer.setTargetPlaying(true);
    }

    private class SelectCoverHolderCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Starts playback on the new surface, then seeks, restoring the position set before
            // the surface existed or before it was recreated.
            mMediaPlayer.setSurface(holder.getSurface());
            start();
            seek(mCurrentTimeInMs);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }
}
