/*
 * Wraps one of two video players behind a single API and chooses which one to build from the
 * scenario type. Callers fill a Builder whose Params hold defaults for both players, and build()
 * hands them to the constructor. The constructor maps them onto either a DWLiveInstance (types 0
 * and 1) or a DWWeexLitePlayerView (type 2). Each public method checks the stored scenario type
 * and forwards to whichever player exists; when the call has no counterpart on that player it does
 * nothing or returns 0 or null. For any other scenario type neither player is built, and every
 * call falls through the same way.
 */
package com.taobao.avplayer;

import android.app.Activity;
import android.view.ViewGroup;

import com.taobao.adapter.BundleManager;
import com.taobao.avplayer.common.IDWABTestAdapter;
import com.taobao.avplayer.common.IDWConfigParamsAdapter;
import com.taobao.avplayer.common.IDWImageAdapter;
import com.taobao.avplayer.common.IDWNetworkAdapter;
import com.taobao.avplayer.common.IDWRootViewClickListener;
import com.taobao.avplayer.common.IDWStabilityAdapter;
import com.taobao.avplayer.common.IDWUserInfoAdapter;
import com.taobao.avplayer.common.IDWVideoMeasureAdapter;
import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.mediaplay.model.MediaLiveInfo;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

import java.util.HashMap;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 统一代理两种Video instance
 */
public class DWInstancePlus {
    private static String TAG = "DWInstancePlus";
    /**
     * Starts at 2, but the constructor always overwrites it with the value from Params, so this
     * initializer never controls dispatch.
     */
    private int mScenarioType = 2;

    /**
     * Built only for scenario types 0 and 1 and null otherwise, which is why every use is guarded
     * by a scenario check.
     */
    private DWLiveInstance mLiveInstance;
    /**
     * Built only for scenario type 2 and null otherwise; the same scenario guard protects every
     * use.
     */
    private DWWeexLitePlayerView mPlusInstance;

    /**
     * Reads Params once and keeps no reference to it, so Builder setter calls made after build()
     * do not reach this instance. Only one of the two players is created, and a scenario type
     * outside 0 to 2 leaves both null.
     */
    DWInstancePlus(Params builder) {
        if (builder.mScenarioType == 0 || builder.mScenarioType == 1) {
            DWLiveInstance.Builder livePlayerBuilder = new DWLiveInstance.Builder(builder.mActivity);
            // The live player takes the video id as its feed id. It takes the numeric user id,
            // turned into a string by String.valueOf, as its account id, so an unset mUserId of 0
            // becomes account id "0". Its own user id comes from the separate mLiveUserId field.
            livePlayerBuilder.setScenarioType(builder.mScenarioType).setBusinessId(builder.mBusinessId).setFeedId(builder.mVideoId)
                    .setMediaSourceType(builder.mMediaSourceType).setAccountId(String.valueOf(builder.mUserId))
                    .setUserId(builder.mLiveUserId).setFrom(builder.mFrom).setUseArtp(builder.mUseArtp).setPlayerType(builder.mPlayerType)
                    .setRenderType(builder.mRenderType).setDecodeType(builder.mDecodeType).setShowNoWifiToast(builder.mShowNoWifiToast)
                    .setTransH265(builder.mTransH265).setH265Enable(builder.mH265Enable).setVideoUrl(builder.mVideoUrl)
                    .setMute(builder.mMute).setAspectRatio(builder.mAspectRatio).setPlayExpUtParams(builder.mPlayExpUtParams);
            mLiveInstance = livePlayerBuilder.build();

        } else if (builder.mScenarioType == 2) {
            DWWeexLitePlayerView.DWWeexLitePlayerBuilder plusPlayerBuilder = new DWWeexLitePlayerView.DWWeexLitePlayerBuilder(builder.mActivity);
            // Every field in the plus group of Params is handed over here, together with mMute.
            // The live-only settings, such as business id, media source type, player, render and
            // decode types and the H265 flags, are not.
            plusPlayerBuilder.setVideoUrl(builder.mVideoUrl).setLocalVideo(builder.mLocalVideo).setInstanceType(builder.mInstanceType).setVideoId(builder.mVideoId).setLoop(builder.mLoop).setVideoSource(builder.mVideoSource).setUserId(builder.mUserId).setWidth(builder.mWidth).setHeight(builder.mHeight).setVideoExtra(builder.mVideoExtra).setImageAdapter(builder.mImageAdapter).setNetworkAdapter(builder.mNetworkAdapter).setNetworkFlowAdapter(builder.mNetworkFlowAdapter).setUTAdapter(builder.mUTAdapter).setFrom(builder.mFrom).setScene(builder.mScene).setUtParams(builder.mUtParams).setPlayExpUtParams(builder.mPlayExpUtParams).setConfigAdapter(builder.mConfigAdapter).setConfigParamsAdapter(builder.mConfigParamsAdapter).setDWAlarmAdapter(builder.mDWAlarmAdapter).setMute(builder.mMute).setAutoStart(builder.mAutoStart).setNeedFirstPlayUT(builder.mNeedFirstPlayUT).setNeedVideoCache(builder.mNeedVideoCache).setScreenType(builder.mScreenType).setKeepPlaying(builder.mKeepPlaying).setContentId(builder.mContentId).setCid(builder.mCid).setABTestAdapter(
                    builder.mABTestAdapter).setVideoMeasureAdapter(builder.mVideoMeasureAdapter).setVideoToken(builder.mVideoToken).setUserInfoAdapter(builder.mUserInfoAdapter).setVideoData(builder.mVideoData).setMuteDisplay(builder.mMuteDisplay).setMuteIconDisplay(builder.mMuteIconDisplay).setInteractiveAdapter(builder.mInteractiveAdapter).setPlayScenes(
                    builder.mPlayScenes).setShowPoster(builder.mShowPoster).setAspectRatio(builder.mAspectRatio).setBackgroundMode(builder.mBackgroundMode).setBackgroundVideo(builder.mBackgroundVideo).setPauseInBackground(
                    builder.mPauseInBackground).setMediaInfoParams(builder.mMediaInfoParams);
            mPlusInstance = plusPlayerBuilder.build();
        }

        mScenarioType = builder.mScenarioType;
    }

    /**
     * Only the plus player is resized here; for the live player and unknown types the call is
     * ignored.
     */
    public void setViewSize(int width, int height) {
        if (mScenarioType == 2) {
            mPlusInstance.setViewSize(width, height);
        }
    }

    /**
     * Lifecycle and root-click listeners attach only to the plus player; with a live player they
     * are dropped without notice.
     */
    public void addLifecycleListener(IDWVideoLifecycleListener listener) {
        if (mScenarioType == 2) {
            mPlusInstance.addLifecycleListener(listener);
        }
    }

    public void addRootViewClickListener(IDWRootViewClickListener listener) {
        if (mScenarioType == 2) {
            mPlusInstance.addRootViewClickListener(listener);
        }
    }

    /**
     * Live info and the live and state listeners below reach only the live player; on the plus
     * player these calls do nothing.
     */
    public void setLiveInfo(MediaLiveInfo mediaLiveInfo, String definition) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setLiveInfo(mediaLiveInfo, definition);
        }
    }

    public void addLiveListener(TaoLiveVideoView.LiveListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.addLiveListener(listener);
        }
    }

    public void addLiveStateListener(TaoLiveVideoView.LiveStateListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.addLiveStateListener(listener);
        }
    }

    public void removeLiveListener(TaoLiveVideoView.LiveListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.removeLiveListener(listener);
        }
    }

    public void removeLiveStateListener(TaoLiveVideoView.LiveStateListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.removeLiveStateListener(listener);
        }
    }

    /**
     * The start position reaches only the plus player; the live player has no counterpart here.
     */
    public void setStartPosition(long position) {
        if (mScenarioType == 2) {
            mPlusInstance.setStartPosition(position);
        }
    }

    /**
     * Closing maps to release() on the live player, which is a different call from the destroy()
     * that destroy() below forwards.
     */
    public void closeVideo() {
        if (mScenarioType == 2) {
            mPlusInstance.closeVideo();
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.release();
        }
    }

    public void destroy() {
        if (mScenarioType == 2) {
            mPlusInstance.destroy();
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.destroy();
        }
    }

    public void setAutoPlay(boolean enable) {
        if (mScenarioType == 2) {
            mPlusInstance.setAutoPlay(enable);
        }
    }

    /**
     * Returns 0 for the live player and for unknown scenario types, so a 0 result doesn't show
     * whether a plus player was asked.
     */
    public long getDuration() {
        if (mScenarioType == 2) {
            return mPlusInstance.getDuration();
        }

        return 0;
    }

    /**
     * Live and unknown scenarios report 0 without consulting the live player.
     */
    public int getVideoState() {
        if (mScenarioType == 2) {
            return mPlusInstance.getVideoState();
        }
        return 0;
    }

    /**
     * Returns null for unknown scenario types, so a caller placing the view in a layout must
     * handle null.
     */
    public ViewGroup getView() {
        if (mScenarioType == 2) {
            return mPlusInstance.getView();
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            // The live player returns a plain View; this cast throws ClassCastException if that
            // view is not a ViewGroup.
            return (ViewGroup) mLiveInstance.getView();
        }

        return null;
    }

    /**
     * The plus player takes mute(), the live player setMuted(); both receive the same flag.
     */
    public void mute(boolean mute) {
        if (mScenarioType == 2) {
            mPlusInstance.mute(mute);
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setMuted(mute);
        }
    }

    /**
     * Pausing reaches both players, but resuming through playVideo() reaches only the plus player;
     * start() is the forward that also reaches the live player.
     */
    public void pauseVideo() {
        if (mScenarioType == 2) {
            mPlusInstance.pauseVideo();
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.pause();
        }
    }

    public void playVideo() {
        if (mScenarioType == 2) {
            mPlusInstance.playVideo();
        }
    }

    /**
     * Player-event listeners, registered here and removed by the unregister methods, go only to
     * the live player; on the plus player the calls are dropped.
     */
    public void registerOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.registerOnCompletionListener(listener);
        }
    }

    public void registerOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.registerOnErrorListener(listener);
        }
    }

    public void registerOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.registerOnInfoListener(listener);
        }
    }

    public void registerOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.registerOnPreparedListener(listener);
        }
    }

    /**
     * Seeking is forwarded only to the plus player; the live player ignores it.
     */
    public void seekTo(int i) {
        if (mScenarioType == 2) {
            mPlusInstance.seekTo(i);
        }
    }

    /**
     * setup() is forwarded only to the live player, whereas start() below reaches both players.
     */
    public void setup() {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setup();
        }
    }

    public void start() {
        if (mScenarioType == 2) {
            mPlusInstance.start();
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.start();
        }
    }

    public void unregisterOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.unregisterOnCompletionListener(listener);
        }
    }

    public void unregisterOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.unregisterOnErrorListener(listener);
        }
    }

    public void unregisterOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.unregisterOnInfoListener(listener);
        }
    }

    public void unregisterOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.unregisterOnPreparedListener(listener);
        }
    }

    /**
     * Holds the settings for both players in one object; the constructor copies the relevant group
     * into the chosen player's builder.
     */
    static class Params {
        Activity mActivity;
        /**
         * Picks the plus player (2) when setScenarioType is never called.
         */
        int mScenarioType = 2;
        //live
        String mBusinessId;
        /**
         * Given to the plus player as its video id and to the live player as its feed id.
         */
        String mVideoId;
        String mMediaSourceType;
        /**
         * Becomes the live player's user id; the Builder below has no setter for it, so it stays
         * null unless set directly on Params.
         */
        String mLiveUserId;
        boolean mUseArtp = false;
        int mPlayerType = 3;
        int mRenderType = 0;
        int mDecodeType = 0;
        boolean mShowNoWifiToast = true;
        boolean mTransH265 = true;
        boolean mH265Enable = true;
        boolean mMute = false;
        //plus
        String mVideoUrl;
        boolean mLocalVideo = false;
        boolean mLoop;
        DWInstanceType mInstanceType = DWInstanceType.VIDEO;
        String mVideoSource = null;
        /**
         * Given to the plus player as its user id and, as a decimal string, to the live player as
         * its account id.
         */
        long mUserId;
        String mVideoExtra;
        IDWImageAdapter mImageAdapter = null;
        IDWNetworkAdapter mNetworkAdapter = null;
        IDWNetworkFlowAdapter mNetworkFlowAdapter = null;
        IDWUserTrackAdapter mUTAdapter = null;
        IDWConfigAdapter mConfigAdapter = null;
        IDWConfigParamsAdapter mConfigParamsAdapter = null;
        String mFrom;
        String mScene;
        HashMap<String, String> mUtParams;
        HashMap<String, String> mPlayExpUtParams;
        IDWStabilityAdapter mDWAlarmAdapter = null;
        IDWABTestAdapter mABTestAdapter;
        boolean mAutoStart = true;
        boolean mNeedFirstPlayUT = true;
        boolean mNeedVideoCache = false;
        DWVideoScreenType mScreenType = DWVideoScreenType.NORMAL;
        boolean mKeepPlaying = false;
        String mContentId;
        String mCid;
        IDWVideoMeasureAdapter mVideoMeasureAdapter;
        String mVideoToken;
        IDWUserInfoAdapter mUserInfoAdapter = null;
        DWVideoInfoData mVideoData;
        boolean mMuteDisplay;
        boolean mMuteIconDisplay;
        BundleManager mInteractiveAdapter = null;
        public String mPlayScenes;
        boolean mShowPoster;
        DWAspectRatio mAspectRatio = DWAspectRatio.DW_FIT_CENTER;
        boolean mBackgroundMode = true;
        boolean mBackgroundVideo = false;
        boolean mPauseInBackground = false;
        JSONObject mMediaInfoParams;
        /**
         * Width and height stay 0 unless setWidth or setHeight is called, since only those setters
         * apply a fallback size.
         */
        int mWidth;
        int mHeight;

    }

    /**
     * Each setter writes one Params field and returns the same Builder for chaining; only setWidth
     * and setHeight may change the value they receive. Many Params fields, such as the adapters,
     * have no setter here and keep their defaults.
     */
    public static class Builder {

        protected Params mParams = new Params();

        public Builder(Activity activity) {
            mParams.mActivity = activity;
        }

        public Builder setLoop(boolean loop) {
            mParams.mLoop = loop;
            return this;
        }

        public Builder setNeedFirstPlayUT(boolean needFirstPlayUT) {
            mParams.mNeedFirstPlayUT = needFirstPlayUT;
            return this;
        }

        public Builder setPauseInBackground(boolean pauseInBackground) {
            mParams.mPauseInBackground = pauseInBackground;
            return this;
        }

        public Builder setShowNoWifiToast(boolean showNoWifiToast) {
            mParams.mShowNoWifiToast = showNoWifiToast;
            return this;
        }

        public Builder setMute(boolean mute) {
            mParams.mMute = mute;
            return this;
        }

        public Builder setLocalVideo(boolean localVideo) {
            mParams.mLocalVideo = localVideo;
            return this;
        }

        /**
         * Values 0 and 1 select the live player and 2 the plus player; any other value builds
         * neither.
         */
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

        public Builder setVideoId(String videoId) {
            mParams.mVideoId = videoId;
            return this;
        }

        public Builder setVideoSource(String videoSource) {
            mParams.mVideoSource = videoSource;
            return this;
        }

        public Builder setContentId(String contentId) {
            mParams.mContentId = contentId;
            return this;
        }

        public Builder setPlayScenes(String playScenes) {
            mParams.mPlayScenes = playScenes;
            return this;
        }

        /**
         * Used by both players; the live player converts it to its own ratio type by ordinal.
         */
        public Builder setAspectRatio(DWAspectRatio aspectRatio) {
            mParams.mAspectRatio = aspectRatio;
            return this;
        }

        public Builder setBusinessId(String businessId) {
            mParams.mBusinessId = businessId;
            return this;
        }

        public Builder setUtParams(HashMap<String, String> utParams) {
            mParams.mUtParams = utParams;
            return this;
        }

        public Builder setMediaInfoParams(JSONObject mediaInfoParams) {
            mParams.mMediaInfoParams = mediaInfoParams;
            return this;
        }

        /**
         * A width of 0 or less is replaced with DisplayUtils.getScreenWidth(), so setWidth(0) and
         * setWidth(-5) store the same value; a positive width is kept as given.
         */
        public Builder setWidth(int width) {
            if(width <= 0) {
                width = DisplayUtils.getScreenWidth();
            }
            mParams.mWidth = width;
            return this;
        }

        /**
         * A height of 0 or less becomes DisplayUtils.dip2px(600.0f); a positive height is stored
         * unchanged.
         */
        public Builder setHeight(int height) {
            if(height <= 0) {
                height = DisplayUtils.dip2px(600.0f);
            }
            mParams.mHeight = height;
            return this;
        }

        /**
         * Passes the Builder's own Params, so calling build() twice yields two instances built
         * from the same settings.
         */
        public DWInstancePlus build() {
            return new DWInstancePlus(mParams);
        }
    }

}
