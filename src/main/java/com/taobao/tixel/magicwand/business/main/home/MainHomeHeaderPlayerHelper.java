/*
 * Plays a bundled raw video, muted and looping, as the home header background. The player and its
 * source are set up at construction. The surface callback attaches and detaches the drawing
 * surface as the surface appears and goes away. The enter and exit scope handlers turn the
 * player's target realized and playing states on and off together, and handleDestroy closes the
 * player.
 */
package com.taobao.tixel.magicwand.business.main.home;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.taobao.taopai.media.SimpleMediaPlayer;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.MagicWandApplication;

public class MainHomeHeaderPlayerHelper {


    public final Context mContext;
    public SimpleMediaPlayer mStartMakePlayer;
    public final StartMakeHolderCallBack mStartMakeHolderCallBack;

    public MainHomeHeaderPlayerHelper(Context context) {
        mContext = context;
        mStartMakeHolderCallBack = new StartMakeHolderCallBack();
        initStartMakePlayer();
    }

    public SurfaceHolder.Callback getStartMakeHolderCallBack() {
        return mStartMakeHolderCallBack;
    }



    public void handleEnterScope(){
        mStartMakePlayer.setTargetRealized(true);
        mStartMakePlayer.setTargetPlaying(true);
    }

    public void handleExitScope(){
        mStartMakePlayer.setTargetRealized(false);
        mStartMakePlayer.setTargetPlaying(false);
    }

    public void handleDestroy(){
        mStartMakePlayer.close();
    }




    public final void initStartMakePlayer(){
        mStartMakePlayer = new SimpleMediaPlayer();
        mStartMakePlayer.setLoop(true);
        mStartMakePlayer.setMute(true);
        mStartMakePlayer.setVideoMode(true);
        // An android.resource URI built from the package name and raw resource id addresses the
        // bundled video without copying it to a file.
        String videoUri = "android.resource://"+ MagicWandApplication.getContext().getPackageName() + "/" + R.raw.start_make_bg;
        mStartMakePlayer.setSource(mContext,Uri.parse(videoUri));
    }


    public class StartMakeHolderCallBack implements SurfaceHolder.Callback {
        /**
         * The private constructor means only the outer class creates this callback.
         */
        private StartMakeHolderCallBack() {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mStartMakePlayer.setSurface(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // After surfaceDestroyed the surface is no longer valid, so the player's reference to
            // it is cleared.
            mStartMakePlayer.setSurface(null);
        }
    }


}
