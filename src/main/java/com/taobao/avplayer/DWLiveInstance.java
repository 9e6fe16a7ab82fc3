/*
 * Wraps a MediaPlayController for live playback. A Builder fills Params, and the constructor
 * copies every Params field into a new controller once, so the controller is fully configured
 * before any caller uses it. The aspect ratio is translated into the controller's own ratio type
 * along the way. Each public method then forwards one call to the controller, with no checks and
 * no state of its own.
 */
package com.taobao.avplayer;

import android.app.Activity;
import android.view.View;

import com.taobao.mediaplay.model.MediaLiveInfo;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Live类型的播放器实例
 */
public class DWLiveInstance {
    private static String TAG = "DWLiveInstance";
    /**
     * Created in the constructor and never replaced, so it is non-null for the life of this
     * instance; all playback state lives in it.
     */
    private com.taobao.mediaplay.MediaPlayController mMediaPlayer;

    /**
     * The activity and business id go to the controller's constructor. Every other setting,
     * including mute, video path, account and user ids, is applied afterwards through setters.
     */
    DWLiveInstance(Params builder) {
        mMediaPlayer = new com.taobao.mediaplay.MediaPlayController(builder.mActivity, false,builder.mBusinessId);
        // The scenario type reaches the controller unchanged; DWInstancePlus only builds this
        // class for types 0 and 1.
        mMediaPlayer.setScenarioType(builder.mScenarioType);
        mMediaPlayer.setFrom(builder.mFrom);
        mMediaPlayer.setFeedId(builder.mFeedId);
        mMediaPlayer.setMediaSourceType(builder.mMediaSourceType);
        mMediaPlayer.setUseArtp(builder.mUseArtp);
        mMediaPlayer.setPlayerType(builder.mPlayerType);
        mMediaPlayer.setRenderType(builder.mRenderType);
        mMediaPlayer.setDecodeType(builder.mDecodeType);
        mMediaPlayer.setShowNoWifiToast(builder.mShowNoWifiToast);
        // Mute is applied at creation from Params; setMuted() below changes it later on the same
        // controller.
        mMediaPlayer.setMuted(builder.mMute);
        mMediaPlayer.setVideoPath(builder.mVideoUrl);
        mMediaPlayer.setAccountId(builder.mAccountId);
        mMediaPlayer.setUserId(builder.mUserId);
        mMediaPlayer.setTransH265(builder.mTransH265);
        mMediaPlayer.setH265Enable(builder.mH265Enable);
        // If setPlayExpUtParams was never called, null is passed here.
        mMediaPlayer.addPlayExpUtParams(builder.mPlayExpUtParams);
        // The mapping goes by ordinal, so DWAspectRatio and MediaAspectRatio must declare their
        // constants in the same order. An ordinal beyond MediaAspectRatio's range throws
        // ArrayIndexOutOfBoundsException.
        mMediaPlayer.setMediaAspectRatio(MediaAspectRatio.values()[builder.mAspectRatio.ordinal()]);
    }

    public void setLiveInfo(MediaLiveInfo mediaLiveInfo, String definition) {
        mMediaPlayer.setLiveInfo(mediaLiveInfo, definition);
    }

    public void addLiveListener(TaoLiveVideoView.LiveListener listener) {
        mMediaPlayer.addLiveListener(listener);
    }

    public void addLiveStateListener(TaoLiveVideoView.LiveStateListener listener) {
        mMediaPlayer.addLiveStateListener(listener);
    }

    public void removeLiveListener(TaoLiveVideoView.LiveListener listener) {
        mMediaPlayer.removeLiveListener(listener);
    }

    public void removeLiveStateListener(TaoLiveVideoView.LiveStateListener listener) {
        mMediaPlayer.removeLiveStateListener(listener);
    }

    /**
     * destroy() and release() are separate controller calls. DWInstancePlus forwards release()
     * when closing a video and destroy() when it is destroyed itself.
     */
    public void destroy() {
        mMediaPlayer.destroy();
    }

    /**
     * Returns the controller's view as a plain View; DWInstancePlus casts it to ViewGroup.
     */
    public View getView() {
        return mMediaPlayer.getView();
    }

    public void pause() {
        mMediaPlayer.pause();
    }


    /**
     * Listener registration and removal below are passed straight through; this class keeps no
     * listener list of its own.
     */
    public void registerOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mMediaPlayer.registerOnCompletionListener(listener);
    }

    public void registerOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mMediaPlayer.registerOnErrorListener(listener);
    }

    public void registerOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mMediaPlayer.registerOnInfoListener(listener);
    }

    public void registerOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mMediaPlayer.registerOnPreparedListener(listener);
    }

    public void release() {
        mMediaPlayer.release();
    }

    public void setMuted(boolean mute) {
        mMediaPlayer.setMuted(mute);
    }

    /**
     * setup() and start() are separate forwards, and this class enforces no order between them.
     */
    public void setup() {
        mMediaPlayer.setup();
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void unregisterOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mMediaPlayer.unregisterOnCompletionListener(listener);
    }

    public void unregisterOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mMediaPlayer.unregisterOnErrorListener(listener);
    }

    public void unregisterOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mMediaPlayer.unregisterOnInfoListener(listener);
    }

    public void unregisterOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mMediaPlayer.unregisterOnPreparedListener(listener);
    }

    /**
     * Among the fields shared with DWInstancePlus.Params, only the scenario type default differs:
     * it starts at 0 here and at 2 there.
     */
    static class Params {
        Activity mActivity;
        int mScenarioType = 0;
        String mFeedId;
        String mMediaSourceType;//播放类型
        String mBusinessId;
        /**
         * Account id and user id are separate strings passed to setAccountId and setUserId;
         * DWInstancePlus fills the account id from its numeric user id.
         */
        String mAccountId;
        String mUserId;
        String mVideoUrl;
        String mFrom;
        boolean mUseArtp = false;
        int mPlayerType = 3;
        int mRenderType = 0;
        int mDecodeType = 0;
        boolean mShowNoWifiToast = true;
        boolean mTransH265 = true;
        boolean mH265Enable = true;
        HashMap<String, String> mPlayExpUtParams;
        boolean mMute = false;
        /**
         * Fits the whole frame inside the view unless set before build.
         */
        DWAspectRatio mAspectRatio = DWAspectRatio.DW_FIT_CENTER;
    }

    /**
     * Each setter stores one value and returns this Builder for chaining; none of them validates
     * its input.
     */
    public static class Builder {

        protected Params mParams = new Params();

        public Builder(Activity activity) {
            mParams.mActivity = activity;
        }

        public Builder setUseArtp(boolean useArtp) {
            mParams.mUseArtp = useArtp;
            return this;
        }

        public Builder setShowNoWifiToast(boolean showNoWifiToast) {
            mParams.mShowNoWifiToast = showNoWifiToast;
            return this;
        }

        public Builder setTransH265(boolean transH265) {
            mParams.mTransH265 = transH265;
            return this;
        }

        public Builder setH265Enable(boolean h265Enable) {
            mParams.mH265Enable = h265Enable;
            return this;
        }

        public Builder setMute(boolean mute) {
            mParams.mMute = mute;
            return this;
        }

        public Builder setPlayerType(int playerType) {
            mParams.mPlayerType = playerType;
            return this;
        }

        public Builder setRenderType(int renderType) {
            mParams.mRenderType = renderType;
            return this;
        }

        public Builder setDecodeType(int decodeType) {
            mParams.mDecodeType = decodeType;
            return this;
        }

        public Builder setScenarioType(int scenarioType) {
            mParams.mScenarioType = scenarioType;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            mParams.mVideoUrl = videoUrl;
            return this;
        }

        public Builder setFrom(String from) {
            mParams.mFrom = from;
            return this;
        }

        public Builder setAspectRatio(DWAspectRatio aspectRatio) {
            mParams.mAspectRatio = aspectRatio;
            return this;
        }

        public Builder setPlayExpUtParams(HashMap<String, String> utParams) {
            mParams.mPlayExpUtParams = utParams;
            return this;
        }

        public Builder setBusinessId(String businessId) {
            mParams.mBusinessId = businessId;
            return this;
        }

        public Builder setFeedId(String feedId) {
            mParams.mFeedId = feedId;
            return this;
        }


        public Builder setMediaSourceType(String mediaSourceType) {
            mParams.mMediaSourceType = mediaSourceType;
            return this;
        }

        public Builder setAccountId(String accountId) {
            mParams.mAccountId = accountId;
            return this;
        }

        public Builder setUserId(String userId) {
            mParams.mUserId = userId;
            return this;
        }


        /**
         * Each call creates a new controller from the current Params, so building twice gives two
         * controllers with the same settings.
         */
        public DWLiveInstance build() {
            return new DWLiveInstance(mParams);
        }
    }
}
