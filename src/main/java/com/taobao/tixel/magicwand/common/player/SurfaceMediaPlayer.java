/*
 * Plays a looping, muted video from an app resource onto a surface supplied through SurfaceHolder
 * callbacks. The constructor builds the SimpleMediaPlayer before anything else. The surface
 * callback hands the holder's surface to the player when the surface is created and clears it when
 * the surface is destroyed. startPlayback and pausePlayback switch the player's target realized
 * and target playing states together.
 */
package com.taobao.tixel.magicwand.common.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.taobao.taopai.media.SimpleMediaPlayer;
import com.taobao.tixel.magicwand.base.MagicWandApplication;

public class SurfaceMediaPlayer {

    private final Context mContext;

    /**
     * -1 means no resource. Any other value makes setupPlayer build an android.resource URI from
     * the application package name and this id.
     */
    private int resourceId = -1;

    private String mVideoPath;

    private SimpleMediaPlayer mMediaPlayer;

    private final SurfaceCallback surfaceCallback;

    /**
     * Register the object returned by getSurfaceCallback on a SurfaceHolder. Its methods
     * dereference mMediaPlayer, which exists from the moment the constructor finishes.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(
            SurfaceHolder holder
        ) {
            SurfaceMediaPlayer.this.mMediaPlayer.setSurface(
                holder.getSurface());
        }

        @Override
        public void surfaceChanged(
            SurfaceHolder holder,
            int format, int width,
            int height
        ) {

        }

        @Override
        public void surfaceDestroyed(
            SurfaceHolder holder
        ) {
            // Passes null so the player keeps no reference to the destroyed surface.
            SurfaceMediaPlayer.this.mMediaPlayer.setSurface(null);
        }
    }

    public SurfaceMediaPlayer(
        Context context, int resourceId
    ) {
        this.mContext = context;
        this.resourceId = resourceId;
        this.surfaceCallback = new SurfaceCallback();
        setupPlayer();
    }

    private void setupPlayer(
    ) {
        this.mMediaPlayer = new SimpleMediaPlayer();
        this.mMediaPlayer.setLoop(true);
        this.mMediaPlayer.setMute(true);
        this.mMediaPlayer.setVideoMode(true);
        if (this.resourceId != -1) {
            this.mMediaPlayer.setSource(
                this.mContext,
                Uri.parse("android.resource://" + MagicWandApplication.getContext().getPackageName() + "/" + this.resourceId));
        } else if (!TextUtils.isEmpty(mVideoPath)) {
            this.mMediaPlayer.setSource(
                mVideoPath);
        }
    }

    public void release(
    ) {
        this.mMediaPlayer.close();
    }

    /**
     * Clears both targets, realized before playing, which is the same order startPlayback uses to
     * set them.
     */
    public void pausePlayback(
    ) {
        this.mMediaPlayer.setTargetRealized(false);
        this.mMediaPlayer.setTargetPlaying(false);
    }

    public SurfaceHolder.Callback getSurfaceCallback(
    ) {
        return this.surfaceCallback;
    }

    public void startPlayback(
    ) {
        this.mMediaPlayer.setTargetRealized(true);
        this.mMediaPlayer.setTargetPlaying(true);
    }

}
