/*
 * Plays a muted, looping video from a raw resource onto a surface supplied by a SurfaceHolder,
 * through SimpleMediaPlayer. The player is created in the constructor, so every method can be
 * called right after construction. The callback from getSurfaceHolderCallBack attaches and
 * detaches the surface, handleEnterScope and handleExitScope switch the player's realized and
 * playing targets together, and handleDestroy closes the player.
 */
package com.taobao.tixel.magicwand.common.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.taobao.taopai.media.SimpleMediaPlayer;
import com.taobao.tixel.magicwand.base.MagicWandApplication;

public class SimpleMediaPlayerHelper {
    private final Context mContext;
    private final SurfaceHolderCallBack mHolderCallBack;

    private SimpleMediaPlayer mMediaPlayer;
    private String mVideoPath;
    private int mRawResourceId = -1;

    public SimpleMediaPlayerHelper(Context context, int id) {
        mContext = context;
        // -1 means no resource; the id must be set before initStartMakePlayer reads it.
        mRawResourceId = id;

        mHolderCallBack = new SurfaceHolderCallBack();

        initStartMakePlayer();
    }

    public SurfaceHolder.Callback getSurfaceHolderCallBack() {
        return mHolderCallBack;
    }

    /**
     * visible
     */
    public void handleEnterScope() {
        mMediaPlayer.setTargetRealized(true);
        mMediaPlayer.setTargetPlaying(true);
    }


    /**
     * invisible
     */
    public void handleExitScope() {
        mMediaPlayer.setTargetRealized(false);
        mMediaPlayer.setTargetPlaying(false);
    }

    public void handleDestroy() {
        mMediaPlayer.close();
    }

    private void initStartMakePlayer() {
        mMediaPlayer = new SimpleMediaPlayer();
        mMediaPlayer.setLoop(true);
        mMediaPlayer.setMute(true);
        mMediaPlayer.setVideoMode(true);

        if (mRawResourceId != -1) {
            // The source is an android.resource URI of the form package/id, built from the
            // application's package name.
            mMediaPlayer.setSource(mContext,
                    Uri.parse("android.resource://" + MagicWandApplication.getContext()
                            .getPackageName() + "/" + mRawResourceId));
        } else if (!TextUtils.isEmpty(mVideoPath)) {
            mMediaPlayer.setSource(mVideoPath);
        }
    }


    private class SurfaceHolderCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mMediaPlayer.setSurface(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the surface here keeps the player from rendering into a surface that is
            // being destroyed.
            mMediaPlayer.setSurface(null);
        }
    }
}
