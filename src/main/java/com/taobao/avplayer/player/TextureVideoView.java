/*
 * Plays video into a TextureView by driving a player object held in a session that
 * InteractiveSessionManager hands out by token, so one player can be shared between views. Start
 * requests (startVideo, playVideo, prepareToFirstFrame, setVideoPath) create or rebind that player
 * through initPlayer and openAndStart. Player callbacks for prepared, info, error, completion,
 * buffering and size, along with surface texture callbacks, write state back into videoStatus and
 * report outward through the notify methods. A Handler posts message 0 to poll progress, and
 * activity lifecycle callbacks pause and resume playback for the owning activity.
 * videoStatus.mDestroyState and mLastState are integer codes read by nearly every method here, so
 * the numeric checks across methods must stay consistent.
 */
package com.taobao.avplayer.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.taobao.adapter.FirstRenderAdapter;
import com.taobao.avplayer.DWAspectRatio;
import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.common.IDWSurfaceTextureListener;
import com.taobao.avplayer.utils.AppHolder;
import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.media.MediaAdapterManager;
import com.taobao.taobaoavsdk.cache.DecoderConfig;
import com.taobao.taobaoavsdk.playercache.InteractiveSessionManager;
import com.taobao.taobaoavsdk.playercache.PlayerSession;
import com.taobao.taobaoavsdk.util.ConvertUtils;
import com.taobao.taobaoavsdk.util.LogUtils;
import com.taobao.taobaoavsdk.widget.media.MeasureHelper;
import com.taobao.taobaoavsdk.widget.media.VideoPlayerConfig;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.TaobaoMediaPlayer;
import tv.danmaku.ijk.media.player.i;

/**
 * This one instance is registered as every player, surface texture, Handler and lifecycle
 * listener, so unregisterPlayerListeners and destroy can detach it in one place.
 */
public class TextureVideoView extends AbstractVideoPlayer implements Application.ActivityLifecycleCallbacks,
        Handler.Callback, TextureView.SurfaceTextureListener, FirstRenderAdapter, PlayerSession.Player,
        tv.danmaku.ijk.media.player.c.e, tv.danmaku.ijk.media.player.c.f {
    private static String TAG = "TextureVideoView";
    /**
     * Delay between progress polls, in milliseconds. The field is static, so the constructor's
     * switch to 100 when progress reporting is off changes the interval for every instance in the
     * process, not only this one.
     */
    private static int progressIntervalMs = 200;
    private TextureView mTextureView;
    /**
     * SurfaceTexture saved on the first onSurfaceTextureAvailable. At or above textureSdkLevel it
     * is put back into the view when the surface returns, because onSurfaceTextureDestroyed
     * returns false and the view does not release it.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * API level threshold for keeping one Surface across texture destruction. Below it, a new
     * Surface is made on each availability and released on destruction. The constructor lowers it
     * from 21 to 18 when the config adapter enables the optimisation for dwContext.mFrom.
     */
    private int textureSdkLevel = 21;
    private int fallbackSdkLevel = 23;
    /**
     * Cleared by onActivityPaused and set by onActivityResumed for the owning activity. Every
     * start path checks it, so the player is not started while that activity is in the background.
     */
    private boolean isActivityForeground = true;
    /**
     * Set only by destroy. After that, onCompletion, onPrepared and onError return early,
     * setVideoPath starts nothing, and pause marks the session state 7 instead of 6.
     */
    boolean isDestroyed;
    /**
     * Set when startVideo first stamps mStartTime and by playVideo before render starts. Cleared
     * by reset, onError and the restore paths, so the start time is stamped once per request.
     */
    boolean isPlayRequested;
    /**
     * Set when the info callback reports what 3. playVideo restamps mStartTime only while this is
     * still false.
     */
    boolean renderStarted;
    /**
     * Records that audio focus was requested, so onPrepared and setVolume ask only once, and
     * destroy abandons focus only if it was requested.
     */
    boolean audioFocusGranted;
    private int videoRotation;
    /**
     * Wall-clock time in milliseconds at which the current play request began. Zero means no start
     * was recorded, and the info callback then reports a render end time of 0. getStartTime
     * returns it unless a FirstRenderAdapter is set.
     */
    private long mStartTime = 0L;
    private FirstRenderAdapter mFirstRenderAdapter;
    private AudioManager mAudioManager;
    private Handler mHandler;
    private boolean progressEnabled;
    private boolean isLooping;
    private boolean isPaused;
    /**
     * Cached duration. getDuration fills it the first time the player reports a positive value in
     * an active state and returns the cached value afterwards, including after the player is gone.
     */
    private int mDuration;
    /**
     * Token passed to the constructor. When it is empty, the constructor generates a token for the
     * session but leaves this field empty. Many branches use that emptiness to tell a session
     * owned by this view from one shared by token: only owned sessions are forced to state 8 after
     * openAndStart, and only shared ones reattach the surface and size.
     */
    private String playToken;
    /**
     * Set when a restore begins from last state 4. onPrepared then reports notifyVideoStart
     * instead of notifyVideoPlay for the resumed playback and clears the flag.
     */
    boolean pendingResume;

    public TextureVideoView(DWContext context, boolean progressEnabled) {
        this(context, progressEnabled, null);
    }

    public TextureVideoView(DWContext context, boolean progressEnabled, String token) {
        super(context.getActivity());
        dwContext = context;
        if (dwContext != null) {
            applyAspectRatio();
        }
        if (dwContext != null && dwContext.mConfigAdapter != null
                && !TextUtils.isEmpty(dwContext.mFrom)
                && dwContext.mConfigAdapter.supportOptimizeForTexture(dwContext.mFrom)) {
            textureSdkLevel = 18;
        }
        mAudioManager = (AudioManager) dwContext.getActivity().getApplicationContext().
                getSystemService(Context.AUDIO_SERVICE);
        mHandler = new Handler(this);
        this.progressEnabled = progressEnabled;
        if (!this.progressEnabled) {
            progressIntervalMs = 100;
        }
        this.playToken = token;
        if (TextUtils.isEmpty(token)) {
            token = InteractiveSessionManager.generateToken();
        }
        // The session returned here replaces videoStatus. It carries the player, both state codes,
        // the last position and the volume used by all later calls.
        videoStatus = InteractiveSessionManager.getInstance().addListener(token, this);
    }

    /**
     * The listener is called from onSurfaceTextureUpdated on every frame. Passing null turns the
     * forwarding off.
     */
    public void setSurfaceListener(IDWSurfaceTextureListener surfaceListener1) {
        this.surfaceListener = surfaceListener1;
    }

    private IDWSurfaceTextureListener surfaceListener;

    /**
     * Restarts the progress polling chain. All pending Handler messages are removed first, so
     * repeated calls leave a single pending poll, and then message 0 is posted after
     * progressIntervalMs. Nothing is posted while getVideoState is 3, 6, 7 or 4.
     */
    final void scheduleProgressUpdate() {
        if (getVideoState() != 3 &&
                getVideoState() != 6 &&
                getVideoState() != 7 &&
                getVideoState() != 4) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(0, progressIntervalMs);
            }
        }
    }

    /**
     * Removes only message 0. handleMessage reposts only from a delivered message, so the chain
     * stops until scheduleProgressUpdate is called again.
     */
    private void cancelProgressUpdate() {
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    }

    @Override
    public void onCompletion(tv.danmaku.ijk.media.player.c iMediaPlayer) {
        if (isDestroyed || null == videoStatus || null == videoStatus.mPlayer) {
            return;
        }
        if ((videoStatus.mDestroyState != 1)
                && (videoStatus.mDestroyState != 4)) {
            return;
        }
        allowScreenOff();
        InteractiveSessionManager.getInstance().checkPlaying();
        long currentPosition = getDuration();
        if (currentPosition >= 0) {
            long duration = getDuration();
            notifyProgressChanged((int) currentPosition, duration > 0 ? getBufferedPosition() : 0,
                    (int) duration);
        }
        notifyVideoComplete();
        cancelProgressUpdate();
    }

    @Override
    public void b(tv.danmaku.ijk.media.player.c iMediaPlayer) {
        notifyVideoPreCompletion();
    }

    @Override
    public void c(tv.danmaku.ijk.media.player.c iMediaPlayer) {
        notifyVideoLoopCompletion();
    }

    @Override
    public boolean a(tv.danmaku.ijk.media.player.c iMediaPlayer, long what, long extra,
                     long extra2, Object extraObject) {

        if (AppHolder.isDebug()) {
            LogUtils.d("TBDWInstance", " onInfo >>> what: " + what + ", extra :" + extra);
        }
        if (3 == what) {
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("RENDER_START_TIME", mStartTime);
            long renderEndTime;
            // Render end time: with mStartTime 0 it is 0. Otherwise it is extra when extra is
            // positive (an extra of 1500 gives 1500), and an extra of 0 gives the current time.
            if (mStartTime == 0) {
                renderEndTime = 0;
            } else {
                renderEndTime = extra > 0 ? extra : System.currentTimeMillis();
            }
            renderStarted = true;
            resultMap.put("RENDER_END_TIME", renderEndTime);
            notifyVideoInfo(iMediaPlayer, what, extra, extra2, resultMap);
            return true;
        } else if (711 == what) {
            if (AppHolder.isDebug()) {
                LogUtils.logInfo(dwContext.mTlogAdapter, "-->commitMediaPlayerRender open " +
                        "file time:" + extra +
                        " file_find_stream_info_time:" + extra2);
            }
        } else if (10004 == what) {
            // For what 10004, hardware decoding is switched off in the static DecoderConfig flag
            // when three conditions hold: getVideoState is 1, 8 or 5; a config adapter exists; and
            // the DWInteractive degradeMcodecDecodeError config (default "true") parses true. The
            // flag is process-wide, so every later initPlayer builds configs with both decoder
            // types set to 0.
            if ((getVideoState() == 1
                    || getVideoState() == 8
                    || getVideoState() == 5)
                    && MediaAdapterManager.mConfigAdapter != null
                    && MediaAdapterManager.mConfigAdapter != null
                    && ConvertUtils.parseBoolean(MediaAdapterManager.mConfigAdapter.getConfig("DWInteractive", "degradeMcodecDecodeError", "true"))) {
                DecoderConfig.sHardwareDecodeEnabled = false;
            }
        } else if (10001 == what) {
            // For what 10001, extra is used directly as the rotation. It goes to the MeasureHelper
            // and to View.setRotation, which takes degrees. pause resets the field to 0.
            videoRotation = (int) extra;
            mediaPlayer.setVideoRotation(videoRotation);
            mTextureView.setRotation(videoRotation);
            if (mTextureView!=null){
                mTextureView.setRotation(videoRotation);
            }
        }
        notifyVideoInfo(iMediaPlayer, what, extra, extra2, extraObject);
        return true;
    }

    @Override
    public void reset() {
        // Clears the play request, then reports a generic error (what 1, extra 0, no player)
        // through reportPlayerError.
        isPlayRequested = false;
        reportPlayerError();
    }

    @Override
    public boolean isInitialized() {
        // Returns true only when pausing in the background is configured, the session exists,
        // autoplay is off and the session state is 2. Every other combination returns false.
        if (dwContext.mPauseInBackground  && videoStatus != null && !videoStatus.mAutoPlay) {
            return videoStatus.mDestroyState == 2;
        } else {
            return false;
        }
    }

    @Override
    public void releaseSurface() {
        if (AppHolder.isDebug() && dwContext != null) {
            LogUtils.logInfo(dwContext.mTlogAdapter, "asyncPrepareVideo##PlayState:" +
                    videoStatus.mDestroyState);
        }
        isVisible = true;
        videoType = 8;
        markPlayRequested();
        videoStatus.mLastPosition = 0;
        if (videoStatus.mNeedRestore) {
            videoStatus.mLastState = 5;
            rebindPlayer();
            isPlayRequested = false;
            return;
        }

        if (!isInActiveState(videoStatus.mDestroyState)
                || null == mSurface
                || TextUtils.isEmpty(mVideoPath)) {
            return;
        }

        openAndStart();
        if (TextUtils.isEmpty(playToken)) {
            videoStatus.mDestroyState = 8;
            videoStatus.mNeedRestore = false;
        }
    }

    public void keepScreenOn() {
        // Both screen-on helpers touch the window flag only when mContext is an Activity. Any
        // other context leaves the flag unchanged.
        if (null != mContext && mContext instanceof Activity) {
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    public void allowScreenOff() {
        if (null != mContext && mContext instanceof Activity) {
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams
                    .FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Reattaches a session that is being restored. The state goes to 0 unless it is already 8, and
     * the session returned by reuseSession replaces videoStatus. A missing player is built with
     * initPlayer and marked state 8, while an existing player gets this view's listeners again.
     * Surface and looping are applied in both cases, so a null getSurface is passed through as is.
     */
    public void rebindPlayer() {
        if (videoStatus.mDestroyState != 8) {
            videoStatus.mDestroyState = 0;
        }
        videoStatus = InteractiveSessionManager.getInstance().reuseSession(videoStatus);
        if (null == videoStatus.mPlayer) {
            videoStatus.mPlayer = initPlayer();
            videoStatus.mDestroyState = 8;
        } else {
            registerPlayerListeners(videoStatus.mPlayer);
        }

        videoStatus.mPlayer.setSurface(getSurface());
        videoStatus.mPlayer.setLooping(isLooping);
    }

    /**
     * Turns autoplay on and changes last state 2 into 1, so a later resumeIfNeeded seeks and
     * starts instead of only seeking. Any other last state is kept; for example, 4 stays 4.
     */
    public void markPlayRequested() {
        videoStatus.mAutoPlay = true;
        videoStatus.mLastState = videoStatus.mLastState == 2 ?
                1 : videoStatus.mLastState;
    }

    /**
     * Used by onPrepared to restore a rebuilt player. Last state 2 or 4 only seeks to
     * mLastPosition, and last state 1 seeks and starts. Any other last state, or a missing player,
     * returns false so onPrepared takes its normal path.
     */
    boolean resumeIfNeeded() {
        if (videoStatus == null || videoStatus.mPlayer == null) {
            return false;
        }
        int playerState = videoStatus.mLastState;
        if (playerState == 2) {
            videoStatus.mPlayer.seekTo(videoStatus.mLastPosition);
            return true;
        }
        if (playerState == 4) {
            videoStatus.mPlayer.seekTo(videoStatus.mLastPosition);
            return true;
        }
        if (playerState == 1) {
            videoStatus.mPlayer.seekTo(videoStatus.mLastPosition);
            videoStatus.mPlayer.start();
            return true;
        }
        return false;
    }

    /**
     * Builds a VideoPlayerConfig from dwContext and its play context, picks the player class by
     * player type, then configures the player and starts async preparation through
     * configurePlayer. As side effects it can change the play context's player type, URL, decoder
     * flags and mVideoPath, and later calls read those changes back.
     */
    public tv.danmaku.ijk.media.player.a initPlayer() {
        if (dwContext != null) {
            LogUtils.logInfo(dwContext.mTlogAdapter, "initPlayer##PlayState:" + videoStatus.mDestroyState + ",videoURL:" + mVideoPath);
        }
        // Paths containing .m3u8 are moved from player type 2 to type 1, so they go through the
        // TaobaoMediaPlayer branch below.
        if (dwContext.mPlayContext.getPlayerType() == 2 && mVideoPath != null && mVideoPath.contains(".m3u8")) {
            dwContext.mPlayContext.setPlayerType(1);
        }

        tv.danmaku.ijk.media.player.a iMediaPlayer = null;
        VideoPlayerConfig dwViewConfig = new VideoPlayerConfig(dwContext
                .getInstanceType().getValue());
        dwViewConfig.mPlayerType = dwContext.mPlayContext.getPlayerType();
        dwViewConfig.mScenarioType = 2;
        dwViewConfig.mAccountId = String.valueOf(dwContext.mUserId);
        dwViewConfig.mFrom = dwContext.mFrom;
        dwViewConfig.mVideoId = dwContext.getVideoId();
        dwViewConfig.mVideoDefinition = dwContext.mPlayContext.getVideoDefinition();
        dwViewConfig.mVideoSource = dwContext.getVideoSource();
        dwViewConfig.mCacheKey = dwContext.mPlayContext.getCacheKey();
        dwViewConfig.mPlayScenes = dwContext.mPlayScenes;
        dwViewConfig.mConfigGroup = dwContext.mPlayContext.mConfigGroup;
        dwViewConfig.mUseCache = dwContext.mNeedVideoCache;
        /** 获取高清视频的缓存路径 **/
        if (!TextUtils.isEmpty(dwContext.mPlayContext.getHighCachePath())) {
            dwViewConfig.mHighCachePath = dwContext.mPlayContext.getHighCachePath();
            dwViewConfig.mVideoDefinition = dwContext.mPlayContext.mHighVideoDefinition;
        }
        dwViewConfig.mUseTBNet = dwContext.mPlayContext.isUseTBNet();
        // Hardware decoding is requested per codec only when the play context asks for it and the
        // process-wide DecoderConfig flag is still on. createFallbackPlayer later overrides both
        // values to 1.
        dwViewConfig.mDecoderTypeH265 = (dwContext.mPlayContext.isHardwareHevc() && DecoderConfig.sHardwareDecodeEnabled ? 1 : 0);
        dwViewConfig.mDecoderTypeH264 = (dwContext.mPlayContext.isHardwareAvc() && DecoderConfig.sHardwareDecodeEnabled ? 1 : 0);
        dwViewConfig.mEmbedType = dwContext.mPlayContext.mEmbed ? "embedvideo" : "null";
        dwViewConfig.mPlayToken = dwContext.getPlayToken();
        dwViewConfig.mDeviceLevel = dwContext.mPlayContext.getDevicePerformanceLevel() + "/runtimeLevel:" + dwContext.mPlayContext.mRuntimeLevel + "";
        // The video length is passed on only when the config adapter enables it and the length
        // lies strictly between 0 and 1024 * 250 * 1024 = 262,144,000. A length of exactly
        // 262,144,000 is dropped.
        if (dwContext.mConfigAdapter != null
                && dwContext.mConfigAdapter.videoLengthEnable()
                && dwContext.mPlayContext.getVideoLength() > 0
                && dwContext.mPlayContext.getVideoLength() < 1024 * 250 * 1024) {
            dwViewConfig.mVideoLength = dwContext.mPlayContext.getVideoLength();
        }
        dwViewConfig.mNetSpeed = dwContext.mPlayContext.getNetSpeed();
        dwViewConfig.mDeviceMeasureEnable = dwContext.mPlayContext.isVideoDeviceMeaseureEnable();
        dwViewConfig.mHighPerformancePlayer = dwContext.mPlayContext.mHighPerformancePlayer;
        dwViewConfig.mRateAdaptePriority = "" + dwContext.mPlayContext.getRateAdaptePriority() + "#" + (dwContext.mPlayContext.isH265() ? "h265" : "h264");
        dwViewConfig.mPlayExpUtParams = dwContext.getPlayExpUTParams();
        dwViewConfig.mPrepareToFirstFrame = dwContext.getPrepareToFirstFrame();
        Map<String, String> utParams = dwContext.getUTParams();
        if (utParams != null) {
            String productType = utParams.get("product_type");
            if (!TextUtils.isEmpty(productType)) {
                dwViewConfig.mProductType = productType;
            }
        }
        if (getVideoPath().startsWith("content://")) {
            dwContext.mPlayContext.setPlayerType(2);
        }
        // Only player types 3 and 1 try TaobaoMediaPlayer. If construction throws, the error is
        // logged and iMediaPlayer stays null, so the fallback below is used.
        if ((dwContext != null) && (dwContext.mPlayContext.getPlayerType() == 3
                || dwContext.mPlayContext.getPlayerType() == 1)) {
            try {
                if (dwContext != null) {
                    dwViewConfig.mNeedCommitUserToFirstFrame = dwContext.getNeedCommitUserToFirstFrame();
                }
                if (dwContext != null && dwContext.mConfigAdapter != null) {
                    iMediaPlayer = new TaobaoMediaPlayer(mContext, dwContext.mConfigAdapter);
                } else {
                    iMediaPlayer = new TaobaoMediaPlayer(mContext);
                }
            } catch (Throwable throwable1) {
                if (dwContext != null) {
                    LogUtils.logError(dwContext.mTlogAdapter, "initPlayer##TaobaoMediaPlayer load error:"
                            + throwable1.getMessage());
                }
                releasePlayer(null);
            }
        }
        if (iMediaPlayer == null) {
            iMediaPlayer = createFallbackPlayer(dwViewConfig);
        }
        // If configuring throws, the player is released. A TaobaoMediaPlayer is then replaced with
        // a fallback player, which is configured again. reportPlayerError runs whether or not the
        // retry succeeds, and a second failure is only logged.
        try {
            configurePlayer(iMediaPlayer, dwViewConfig);
        } catch (Throwable throwable1) {
            if (dwContext != null) {
                LogUtils.logError(dwContext.mTlogAdapter, "initPlayer##  prepare player error" + throwable1.getMessage());
            }
            if (null != iMediaPlayer) {
                releasePlayer(iMediaPlayer);
                try {
                    if (iMediaPlayer instanceof TaobaoMediaPlayer) {
                        iMediaPlayer = createFallbackPlayer(dwViewConfig);
                        configurePlayer(iMediaPlayer, dwViewConfig);
                    }
                    reportPlayerError();
                } catch (Throwable throwable2) {
                    LogUtils.logError(dwContext.mTlogAdapter, "initPlayer##backup mediaplayer it error:");
                    reportPlayerError();
                }
            }
        }
        return iMediaPlayer;
    }

    /**
     * Creates an `i` player, passing the config adapter when one exists, and switches the play
     * context to player type 2 with both hardware decoders on. When isH265 is set and a backup URL
     * exists, it also moves mVideoPath and the play context to the backup URL, definition and
     * cache key, and clears the high cache path. It uses the backup length under the same
     * 262,144,000 limit as initPlayer.
     */
    private tv.danmaku.ijk.media.player.a createFallbackPlayer(VideoPlayerConfig dwViewConfig) {
        i player;
        if (dwContext == null || dwContext.mConfigAdapter == null) {
            player = new i(mContext);

        } else {
            player = new i(mContext, dwContext.mConfigAdapter);
        }
        dwContext.mPlayContext.setHardwareAvc(true);
        dwContext.mPlayContext.setHardwareHevc(true);
        dwViewConfig.mDecoderTypeH265 = 1;
        dwViewConfig.mDecoderTypeH264 = 1;
        dwContext.mPlayContext.setPlayerType(2);
        if (!TextUtils.isEmpty(dwContext.mPlayContext.getBackupVideoUrl()) && dwContext.mPlayContext.isH265()) {
            mVideoPath = dwContext.mPlayContext.getBackupVideoUrl();
            dwContext.mPlayContext.setVideoUrl(mVideoPath);
            dwContext.mPlayContext.setH265(false);
            dwContext.mPlayContext.setHighCachePath("");
            dwContext.mPlayContext.setVideoDefinition(dwContext.mPlayContext.getBackupVideoDefinition());
            dwContext.mPlayContext.setCacheKey(dwContext.mPlayContext.getBackupCacheKey());
            if (dwViewConfig != null) {
                dwViewConfig.mVideoDefinition = dwContext.mPlayContext.getBackupVideoDefinition();
                dwViewConfig.mCacheKey = dwContext.mPlayContext.getBackupCacheKey();
                if (dwContext.mConfigAdapter != null
                        && dwContext.mConfigAdapter.videoLengthEnable()
                        && dwContext.mPlayContext.getBackupVideoLength() > 0
                        && dwContext.mPlayContext.getBackupVideoLength() < 1024 * 250 * 1024) {
                    dwViewConfig.mVideoLength = dwContext.mPlayContext.getBackupVideoLength();
                }
            }
        }
        return player;
    }

    /**
     * Subscribes this view to every player callback it handles. Paths that reuse an existing
     * player call this to rejoin it. Exceptions are swallowed, so callers continue even if a
     * registration throws.
     */
    private void registerPlayerListeners(tv.danmaku.ijk.media.player.a iMediaPlayer) {
        try {
            iMediaPlayer.registerOnPreparedListener(this);
            iMediaPlayer.setOnVideoSizeChangedListener(this);
            iMediaPlayer.registerOnPreCompletionListener(this);
            iMediaPlayer.registerOnCompletionListener(this);
            iMediaPlayer.registerOnErrorListener(this);
            iMediaPlayer.setOnBufferingUpdateListener(this);
            iMediaPlayer.registerOnInfoListener(this);
            iMediaPlayer.registerOnLoopCompletionListener(this);
            iMediaPlayer.setScreenOnWhilePlaying(true);
        } catch (Throwable throwable) {
            //ignore
        }
    }

    /**
     * Passes the config, adapters and audio gain settings to the player through its `d` type, then
     * registers listeners and applies class-specific properties. It then sets the volume, data
     * source and surface, and finally calls prepareAsync, after which onPrepared continues the
     * flow. Any exception, including a failed cast, propagates to initPlayer, which handles the
     * fallback.
     */
    private void configurePlayer(tv.danmaku.ijk.media.player.a iMediaPlayer, VideoPlayerConfig dwViewConfig) throws IOException {
        tv.danmaku.ijk.media.player.d monitorPlayer = (tv.danmaku.ijk.media.player.d) iMediaPlayer;
        monitorPlayer.setTlogAdapter(dwContext.mTlogAdapter);
        monitorPlayer.setConfig(dwViewConfig);
        monitorPlayer.setExtInfo(mExtInfo);
        monitorPlayer.setFirstRenderAdapter(this);
        monitorPlayer.setABtestAdapter(MediaAdapterManager.mABTestAdapter);
        monitorPlayer.setNetworkUtilsAdapter(dwContext.mNetworkUtilsAdapter);
        monitorPlayer.setH265AuthenStrategy(dwContext.mPlayContext.mH265AuthenStrategy);
        monitorPlayer.setAudioGainCoef(dwContext.mPlayContext.getAudioGainCoef());
        monitorPlayer.setAudioGainEnable(dwContext.mPlayContext.getAudioGainEnable());
        iMediaPlayer.registerOnPreparedListener(this);
        iMediaPlayer.setOnVideoSizeChangedListener(this);
        iMediaPlayer.registerOnPreCompletionListener(this);
        iMediaPlayer.registerOnCompletionListener(this);
        iMediaPlayer.registerOnErrorListener(this);
        iMediaPlayer.setOnBufferingUpdateListener(this);
        iMediaPlayer.registerOnInfoListener(this);
        iMediaPlayer.registerOnLoopCompletionListener(this);

        if (iMediaPlayer instanceof i) {
            ((i) iMediaPlayer).uT(3);
        } else if (iMediaPlayer instanceof TaobaoMediaPlayer) {
            // Buffer cap: a positive value below 15 * 1024 * 1024 = 15,728,640 is divided by 1024
            // and set as property 40001; for example, 10,485,760 becomes 10,240. Any other value
            // leaves the property unset and mMaxBufferInfo unchanged.
            if (dwContext.mPlayContext.getAvdataBufferedMaxMBytes() > 0 && 15 * 1024 * 1024 > dwContext.mPlayContext.getAvdataBufferedMaxMBytes()) {
                ((TaobaoMediaPlayer) iMediaPlayer)._setPropertyLong(40001,
                        dwContext.mPlayContext.getAvdataBufferedMaxMBytes() / 1024);
                dwViewConfig.mMaxBufferInfo = ("initMaxBuffer:" + dwContext.mPlayContext.getAvdataBufferedMaxMBytes() + "/maxLevel:" + dwContext.mPlayContext.getMaxLevel() + "/currentLevel:" +
                        dwContext.mPlayContext.getCurrentLevel());
            }
            // Property 11007 is set to 0 unless the view is starting playback (videoType 1) or the
            // context asks to prepare to the first frame.
            if (videoType != 1 && !dwContext.getPrepareToFirstFrame()) {
                ((TaobaoMediaPlayer) iMediaPlayer)._setPropertyLong(11007,
                        0L);
            }
            // Property 50001 is set to 1 only when the high performance player, mute and
            // background mode are all on and the DWInteractive audioDisable config (default
            // "true") parses true.
            if (dwContext.mPlayContext.mHighPerformancePlayer && dwContext.isMute() && dwContext.mPlayContext.mBackgroundMode) {
                boolean audioDisable = MediaAdapterManager.mConfigAdapter != null && ConvertUtils.parseBoolean(MediaAdapterManager.mConfigAdapter.getConfig("DWInteractive", "audioDisable", "true"));
                if (audioDisable) {
                    ((TaobaoMediaPlayer) iMediaPlayer)._setPropertyLong(50001, 1L);
                }
            }
        }
        // Audio gain: property 22901 becomes 1 or 0 from the enable flag. The coefficient goes to
        // property 12002 only when it lies in (0, 2) and differs from 1 by more than 1e-10; for
        // example, 1.5 is sent, while 1.0 and 2.0 are not.
        if (dwContext.mPlayContext.getAudioGainEnable()) {
            ((TaobaoMediaPlayer) iMediaPlayer)._setPropertyLong(22901, 1);
            float coeff = dwContext.mPlayContext.getAudioGainCoef();
            if (coeff > 0 && coeff < 2.0f && Math.abs(coeff - 1) > 0.0000000001) {
                ((TaobaoMediaPlayer) iMediaPlayer)._setPropertyFloat(12002, coeff);
            }
        } else {
            ((TaobaoMediaPlayer) iMediaPlayer)._setPropertyLong(22901, 0);
        }

        // A context volume other than -1 overrides the session volume. A session volume of 0 mutes
        // the player, and any other value applies defaultVolumeScale rather than the stored
        // volume.
        if (dwContext.getVolume() != -1) {
            videoStatus.mVolume = dwContext.getVolume();
        }

        if (videoStatus.mVolume == 0) {
            iMediaPlayer.setVolume(0.0f, 0.0f);
        } else {
            iMediaPlayer.setVolume(defaultVolumeScale,
                    defaultVolumeScale);
        }

        iMediaPlayer.setDataSource(getVideoPath());
        if (null != getSurface()) {
            iMediaPlayer.setSurface(getSurface());
        }
        iMediaPlayer.setScreenOnWhilePlaying(true);
        // Only a restore restamps mStartTime here, just before preparation starts.
        if (videoStatus.mNeedRestore) {
            mStartTime = System.currentTimeMillis();
        }
        iMediaPlayer.prepareAsync();
    }

    /**
     * 更新播放器尺寸信息
     * @param iMediaPlayer source of media player data.
     */
    private void updateVideoSize(tv.danmaku.ijk.media.player.c iMediaPlayer ) {
        mVideoWidth = iMediaPlayer.getVideoWidth();
        mVideoHeight = iMediaPlayer.getVideoHeight();
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            mediaPlayer.setVideoSize(mVideoWidth, mVideoHeight);
            final int videoSarNum  = iMediaPlayer.getVideoSarNum();
            final int videoSarDen  = iMediaPlayer.getVideoSarDen();
            if (videoSarNum > 0 && videoSarDen > 0) {
                mediaPlayer.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
            }
            mTextureView.requestLayout();
        }
    }

    @Override
    public void a(tv.danmaku.ijk.media.player.c iMediaPlayer, int width, int height, int sar_num, int sar_den) {
        if (dwContext != null) {
            LogUtils.logDebug(dwContext.mTlogAdapter, "onVideoSizeChanged##Video width:" + width + ", height:" + height);
        }
        updateVideoSize(iMediaPlayer);
    }


    /**
     * Reports progress only while the TextureView is available and the session state is 1. With
     * progress enabled, it sends the current position, the buffered position (0 when the duration
     * is not positive) and the duration. With progress disabled, it sends -1 for all three on each
     * tick.
     */
    private void updateProgress() {
        if (!isAvailable()) {
            return;
        }
        if ((null == videoStatus)
                || (videoStatus.mDestroyState != 1)) {
            return;
        }

        if (progressEnabled) {
            int currentPosition = getCurrentPosition();
            if (currentPosition >= 0) {
                int duration = getDuration();
                int bufferedPosition = 0;
                if (duration > 0) {
                    double percent = Math.ceil(currentPosition * 1.0f / duration * 1000f);
                    bufferedPosition = getBufferedPosition();
                }
                AppHolder.isDebug();
                notifyProgressChanged(currentPosition, bufferedPosition, duration);
            }
        } else {
            notifyProgressChanged(-1, -1, -1);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                updateProgress();
                if (getVideoState() != 3 &&
                        getVideoState() != 6 &&
                        getVideoState() != 7 &&
                        getVideoState() != 4) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(0, progressIntervalMs);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Gets a session player ready and starts it. In state 3 the listener and player reference are
     * dropped first. If the session from addListener has no player, a new one is built with state
     * 0. Playback starts here only in states 5, 8, 4, 2 or 1 with the activity in the foreground,
     * and state 0 is not one of them.
     */
    private void openAndStart() {
        if (mVideoPath == null || mContext == null) {
            return;
        }

        if (null != videoStatus
                && videoStatus.mDestroyState == 3) {
            InteractiveSessionManager.getInstance()
                    .removeListener(videoStatus.mToken, this);
            videoStatus.mPlayer = null;
        }
        videoStatus = InteractiveSessionManager.getInstance()
                .addListener(videoStatus.mToken, this);
        if (null == videoStatus.mPlayer) {
            videoStatus.mDestroyState = 0;
            videoStatus.mPlayer = initPlayer();
        }
        // For a shared token the player may already exist, so the current surface and the player's
        // video size are applied to this view.
        if (!TextUtils.isEmpty(playToken) && null != getSurface()) {
            videoStatus.mPlayer.setSurface(getSurface());
            updateVideoSize((tv.danmaku.ijk.media.player.c) videoStatus.mPlayer);
        }
        registerPlayerListeners(videoStatus.mPlayer);
        videoStatus.mPlayer.setLooping(isLooping);
        if ((videoStatus != null)
                && (videoStatus.mDestroyState == 5
                || videoStatus.mDestroyState == 8
                || videoStatus.mDestroyState == 4
                || videoStatus.mDestroyState == 2
                || videoStatus.mDestroyState == 1)
                && isActivityForeground) {
            videoStatus.mPlayer.start();
            notifyVideoStart(progressEnabled);
            scheduleProgressUpdate();
        }
    }

    /**
     * Reports what 1 and extra 0 with no player. Exceptions thrown by listeners are swallowed, so
     * callers on error paths continue.
     */
    private void reportPlayerError() {
        try {
            notifyVideoError(null, 1, 0);
        } catch (Throwable throwable) {
            //ignore
        }
    }

    /**
     * Maps DW_FIT_CENTER to 0, DW_CENTER_CROP to 1 and DW_FIT_X_Y to 3 on the MeasureHelper. Any
     * other value, a missing ratio, or a missing helper or context leaves the helper unchanged.
     */
    private void applyAspectRatio() {
        if (mediaPlayer == null || dwContext == null) {
            return;
        }
        DWAspectRatio aspectRatio = dwContext.getVideoAspectRatio();
        if (aspectRatio == null) {
            return;
        }
        switch (aspectRatio) {
            case DW_FIT_CENTER:
                mediaPlayer.setAspectRatio(0);
                break;
            case DW_CENTER_CROP:
                mediaPlayer.setAspectRatio(1);
                break;
            case DW_FIT_X_Y:
                mediaPlayer.setAspectRatio(3);
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters this view's listeners from the player.
     */
    private void unregisterPlayerListeners(tv.danmaku.ijk.media.player.a player) {
        // The two set-style listeners are cleared to null, and this view is removed from each
        // register-style list. If one call throws, the remaining calls in the block are skipped
        // and the error is logged.
        try {
            player.setOnVideoSizeChangedListener(null);
            player.setOnBufferingUpdateListener(null);
            player.unregisterOnPreparedListener(this);
            player.unregisterOnVideoSizeChangedListener(this);
            player.unregisterOnCompletionListener(this);
            player.unregisterOnPreCompletionListener(this);
            player.unregisterOnErrorListener(this);
            player.unregisterOnBufferingUpdateListener(this);
            player.unregisterOnInfoListener(this);
            player.unregisterOnLoopCompletionListener(this);
        } catch (Throwable throwable) {
            if (dwContext != null) {
                LogUtils.logError(dwContext.mTlogAdapter, "unregisterMediaplayerListener##error:" + throwable.getMessage());
            }
        }
    }

    /**
     * Release player safely with exception protection.
     */
    private void releasePlayer(tv.danmaku.ijk.media.player.a player) {
        try {
            if (player != null) {
                player.release();
            }
        } catch (Throwable throwable) {
            //ignore
        }
    }

    /**
     * Stop and release player safely with exception protection.
     */
    final void stopAndReleasePlayer(tv.danmaku.ijk.media.player.a player) {
        // stop and release share one try block, so release is not reached if stop throws. pause
        // uses this for a TaobaoMediaPlayer in state 3.
        try {
            if (player != null) {
                player.stop();
                player.release();
            }
        } catch (Throwable throwable) {
            //ignore
        }
    }

    @Override
    protected void init() {
        mediaPlayer = new MeasureHelper();
        mTextureView = new RenderTextureView(mContext, mediaPlayer);
        mTextureView.setSurfaceTextureListener(this);
        mediaPlayer.setVideoRotation(videoRotation);
        mTextureView.setRotation(videoRotation);
        if (AppHolder.sApplication != null) {
            AppHolder.sApplication.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void instantSeekTo(int timeModel) {
        if (timeModel < 0) {
            return;
        }
        cancelProgressUpdate();
        if ((videoStatus.mDestroyState == 5
                || videoStatus.mDestroyState == 2
                || videoStatus.mDestroyState == 4
                || videoStatus.mDestroyState == 1)) {
            int duration = getDuration();
            int sec = timeModel;
            if (sec > duration) {
                sec = duration;
            }
            videoStatus.mPlayer.instantSeekTo(sec);
        }
    }

    /**
     * Delegates to TextureView.isAvailable, which is true while the view holds a SurfaceTexture.
     * updateProgress skips its tick otherwise.
     */
    public boolean isAvailable() {
        return mTextureView.isAvailable();
    }

    @Override
    public void onPrepared(tv.danmaku.ijk.media.player.c iMediaPlayer) {
        if (isDestroyed) {
            return;
        }
        if (null == videoStatus || null == videoStatus.mPlayer) {
            return;
        }
        if (dwContext != null) {
            LogUtils.logInfo(dwContext.mTlogAdapter, "onPrepared##PlayState:" + videoStatus.mDestroyState);
        }
        try {
            if (videoStatus.mVolume != 0
                    && mAudioManager != null
                    && !audioFocusGranted) {
                //RequestAudioFocus
                mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                audioFocusGranted = true;
            }
        } catch (Throwable throwable1) {
            //catch audio manager throwable
        }
        // Restore outcome by last state: 2 and 4 are copied into the session state. State 1
        // restarts polling and reports start or play depending on pendingResume. State 5 only
        // reports prepared. The restore flags are then cleared and the screen type is reset with
        // -1.
        if (resumeIfNeeded() && videoStatus.mNeedRestore) {
            if (videoStatus.mLastState == 2) {
                videoStatus.mDestroyState = 2;
            } else if (videoStatus.mLastState == 4) {
                videoStatus.mDestroyState = 4;
            } else if (videoStatus.mLastState == 1) {
                scheduleProgressUpdate();
                if (pendingResume) {
                    notifyVideoStart(progressEnabled);
                } else {
                    notifyVideoPlay();
                }
            } else if (videoStatus.mLastState == 5) {
                notifyVideoPrepared(iMediaPlayer);
            }
            videoStatus.mNeedRestore = false;
            setScreenType(-1);
            pendingResume = false;
            return;
        }
        if (!isPaused) {
            notifyVideoPrepared(iMediaPlayer);
        }
        if(videoType == 1
                && null != videoStatus.mPlayer
                && isActivityForeground) {
            keepScreenOn();
            videoStatus.mPlayer.start();
            notifyVideoStart(progressEnabled);
            scheduleProgressUpdate();
        } else if ((videoType != 1 || !isActivityForeground)
                && null != videoStatus.mPlayer) {
            videoStatus.mPlayer.pause();
        }
        if (videoStatus.mLastPosition > 0 && null != videoStatus.mPlayer) {
            videoStatus.mPlayer.seekTo(videoStatus.mLastPosition);
        }
    }

    @Override
    public boolean onError(tv.danmaku.ijk.media.player.c iMediaPlayer, int what, int extra) {
        if (dwContext != null) {
            LogUtils.logError(dwContext.mTlogAdapter, "onError##VideoOnError >>> what: " + what + ", extra :"
                    + extra + ",videoURL:" + mVideoPath);
        }
        allowScreenOff();
        isPlayRequested = false;
        if (isDestroyed || null == videoStatus || null == videoStatus.mPlayer) {
            return true;
        }
        if (videoStatus.mNeedRestore) {
            videoStatus.mNeedRestore = false;
        }
        InteractiveSessionManager.getInstance().checkPlaying();
        notifyVideoError(iMediaPlayer, what, extra);
        return true;
    }

    @Override
    public void a(tv.danmaku.ijk.media.player.c iMediaPlayer, int percent) {
        bufferedPosition = percent;
    }

    @Override
    public void pause(boolean releaseANR) {
        videoRotation = 0;
        dwContext.setPrepareToFirstFrame(false);
        try {
            if (null == videoStatus || null == videoStatus.mPlayer) {
                return;
            }
            videoStatus.mPlayer.resetListeners();
            if (videoStatus.mPlayer instanceof TaobaoMediaPlayer) {
                final tv.danmaku.ijk.media.player.a player = videoStatus.mPlayer;
                if (videoStatus.mDestroyState == 3) {
                    stopAndReleasePlayer(player);
                } else {
                    Runnable runnable = new PlayerResetTask(this, player);
                    Thread thread = new Thread(runnable);
                    thread.start();
                }
            } else {
                videoStatus.mPlayer.reset();
                videoStatus.mPlayer.release();
            }
            videoStatus.mPlayer = null;
            if (isDestroyed) {
                videoStatus.mDestroyState = 7;
            } else {
                videoStatus.mDestroyState = 6;
                notifyVideoRecycled();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Leaves the session and marks it state 6 with position 0, but does not release the player.
     * closeVideo adds the close notification.
     */
    public void close() {
        allowScreenOff();
        InteractiveSessionManager.getInstance().removeListener(videoStatus.mToken, this);
        videoStatus.mDestroyState = 6;
        videoStatus.mLastPosition = 0;
    }

    @Override
    public void closeVideo() {
        close();
        notifyVideoClose();
    }

    @Override
    public void destroy() {
        allowScreenOff();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        try {
            if (null != mAudioManager && audioFocusGranted) {
                mAudioManager.abandonAudioFocus(null);
                mAudioManager = null;
            }
        } catch (Throwable throwable1) {
            //catch audio manager throwable
        }

        //销毁，释放所有listener
        if (null != layerListeners) {
            layerListeners.clear();
        }

        if (null != videoStatus && null != videoStatus.mPlayer) {
            unregisterPlayerListeners(videoStatus.mPlayer);
        }

        // A shared-token session in state 1 is paused through setMuted(true) before this view
        // leaves it.
        if (!TextUtils.isEmpty(playToken)) {
            if (videoStatus.mDestroyState == 1) {
                setMuted(true);
            }
        }
        isDestroyed = true;
        InteractiveSessionManager.getInstance().removeListener(videoStatus.mToken, this);

        //屏蔽acitivity生命周期回调
        if (AppHolder.sApplication != null) {
            AppHolder.sApplication.unregisterActivityLifecycleCallbacks(this);
        }
        try {
            if (null != mSurface) {
                mSurface.release();
                mSurface = null;
            }
        } catch (Throwable throwable1) {
            //catch surface throwable
        }
    }

    @Override
    public void setMuted(boolean pauseMediaPlayer) {
        // Autoplay trace: with mAutoPlay true and argument false, the result is false. In every
        // other case mAutoPlay keeps its value, so passing true never clears it.
        videoStatus.mAutoPlay = (videoStatus.mAutoPlay && !pauseMediaPlayer) ? pauseMediaPlayer : videoStatus.mAutoPlay;
        isPaused = pauseMediaPlayer;
        videoType = 2;
        if (dwContext != null) {
            LogUtils.logInfo(dwContext.mTlogAdapter, "pauseVideo##PlayState:" + videoStatus.mDestroyState);
        }
        if (null == videoStatus.mPlayer) {
            return;
        }

        if (videoStatus.mDestroyState != 1) {
            return;
        }

        allowScreenOff();
        videoStatus.mPlayer.pause();
        InteractiveSessionManager.getInstance().checkPlaying();
        notifyVideoPause(pauseMediaPlayer);
        cancelProgressUpdate();
    }

    @Override
    public float getAspectRatio() {
        return mediaPlayer.getAspectRatio();
    }

    @Override
    public int getCurrentPosition() {
        if (null == videoStatus
                || videoStatus.mDestroyState == 7
                || videoStatus.mDestroyState == 8
                || videoStatus.mDestroyState == 6
                || videoStatus.mDestroyState == 3) {
            return mCurrentPosition;
        }
        mCurrentPosition = (int) (null == videoStatus.mPlayer ?
                mCurrentPosition : videoStatus.mPlayer.getCurrentPosition());
        return mCurrentPosition;
    }

    @Override
    public int getDestoryState() {
        return 6;
    }

    @Override
    public int getDuration() {
        if (videoStatus.mDestroyState == 5
                || videoStatus.mDestroyState == 1
                || videoStatus.mDestroyState == 4
                || videoStatus.mDestroyState == 2) {
            if (null != videoStatus.mPlayer) {
                mDuration = (int) (mDuration <= 0 ? videoStatus.mPlayer.getDuration() : mDuration);
            }
        }
        return mDuration;
    }

    @Override
    public void setDefinition(int timeModel, boolean sec) {
        if (videoStatus.mDestroyState == 5
                || videoStatus.mDestroyState == 2
                || videoStatus.mDestroyState == 4
                || videoStatus.mDestroyState == 1) {
            if (timeModel > getDuration()) {
                timeModel = getDuration();
            }
            if (sec) {
                videoStatus.mPlayer.instantSeekTo(timeModel);
            } else {
                videoStatus.mPlayer.seekTo(timeModel);
            }
            SeekCompleteListener seekCompleteListener = new SeekCompleteListener(this);
            videoStatus.mPlayer.setOnSeekCompleteListener(seekCompleteListener);
        }
    }

    @Override
    public long getStartTime() {
        if (mFirstRenderAdapter != null) {
            return mFirstRenderAdapter.getStartTime();
        }
        return mStartTime;
    }

    @Override
    public View getView() {
        return mTextureView;
    }

    @Override
    public boolean isHitCache() {
        if (videoStatus == null || videoStatus.mPlayer == null) {
            return false;
        }
        if (videoStatus.mPlayer instanceof tv.danmaku.ijk.media.player.d) {
            return ((tv.danmaku.ijk.media.player.d) videoStatus.mPlayer).isHitCache();
        }
        return false;
    }

    @Override
    public boolean isCompleteHitCache() {
        if (videoStatus == null || videoStatus.mPlayer == null) {
            return false;
        }
        if (videoStatus.mPlayer instanceof tv.danmaku.ijk.media.player.d) {
            return ((tv.danmaku.ijk.media.player.d) videoStatus.mPlayer).isCompleteHitCache();
        }
        return false;
    }

    @Override
    public boolean isUseCache() {
        if (videoStatus == null || videoStatus.mPlayer == null) {
            return false;
        }
        if (videoStatus.mPlayer instanceof tv.danmaku.ijk.media.player.d) {
            return ((tv.danmaku.ijk.media.player.d) videoStatus.mPlayer).isUseVideoCache();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (videoStatus.mPlayer == null) {
            return false;
        }
        if (videoStatus.mDestroyState == 0) {
            return false;
        }
        if (videoStatus.mDestroyState == 8) {
            return false;
        }
        if (videoStatus.mDestroyState == 7
                || videoStatus.mDestroyState == 3
                || videoStatus.mDestroyState == 6) {
            return false;
        }
        return videoStatus.mPlayer.isPlaying();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (dwContext != null && dwContext.mBackgroundVideo) {
            return;
        }
        if (mContext != activity) {
            return;
        }
        isActivityForeground = false;
        if (videoStatus != null && videoStatus.mPlayer != null &&
                (videoStatus.mDestroyState == 1
                        || videoStatus.mDestroyState == 5)) {
            setMuted(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (dwContext != null && dwContext.mBackgroundVideo) {
            return;
        }
        if (mContext != activity) {
            return;
        }
        mStartTime = System.currentTimeMillis();
        isActivityForeground = true;
        // If the frame is ready, last state 2 becomes 1. Rebinding happens only for last state 1
        // when the manager reports a free slot, and this path skips the full screen step.
        if (videoStatus != null && videoStatus.mNeedRestore) {
            if (isFrameReady()
                    && videoStatus.mLastState == 2) {
                videoStatus.mLastState = 1;
            }
            if (videoStatus.mLastState == 1
                    && InteractiveSessionManager.getInstance().hasFreeSlot()) {
                rebindPlayer();
            }
            return;
        }
        if (videoStatus != null && videoStatus.mPlayer != null && videoStatus.mAutoPlay
                && hasPrepared && videoStatus.mDestroyState != 4) {
            playVideo();
        }
        if (dwContext != null &&
                (dwContext.screenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN ||
                        dwContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN)) {
            DisplayUtils.setFullScreen(dwContext.getWindow() == null
                    ? dwContext.getActivity().getWindow() : dwContext.getWindow());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    public void setFirstRenderAdapter(FirstRenderAdapter adapter) {
        mFirstRenderAdapter = adapter;
    }

    @Override
    public void setLooping(boolean isLooping) {
        this.isLooping = isLooping;
        if (null != videoStatus && null != videoStatus.mPlayer) {
            videoStatus.mPlayer.setLooping(isLooping);
        }
    }

    /**
     * 设置播放器速率
     */
    @Override
    public void setPlayRate(float playRate) {
        // The rate goes only to the current player and is not stored on this view, unlike looping.
        if (null != videoStatus && null != videoStatus.mPlayer) {
            this.videoStatus.mPlayer.setPlayRate(playRate);
        }
    }

    @Override
    public void setSysVolume(float volume) {
        try {
            if (null == mAudioManager || null == videoStatus
                    || videoStatus.mDestroyState == 7
                    || videoStatus.mDestroyState == 3) {
                return;
            }
            int percent = (int) volume;
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, percent,
                    AudioManager.FLAG_PLAY_SOUND);
        } catch (Throwable throwable) {
            if (dwContext != null) {
                LogUtils.logError(dwContext.mTlogAdapter, "setSysVolume##SetStreamVolume error" + throwable.getMessage());
            }
        }
    }

    @Override
    public void setVideoPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        mVideoPath = videoPath;
        if (null != videoStatus && isInActiveState(videoStatus.mDestroyState)
                && !isDestroyed && (videoType == 1
                || videoType == 8)
                && !TextUtils.isEmpty(mVideoPath)
                && !videoStatus.mNeedRestore) {
            if (videoType == 1) {
                startVideo();
            } else {
                if (dwContext.getPrepareToFirstFrame()) {
                    prepareToFirstFrame();
                } else {
                    releaseSurface();
                }
            }
        }
    }

    @Override
    public void setVolume(float volume) {
        if (videoStatus.mVolume == volume) {
            return;
        }
        videoStatus.mVolume = volume;

        try {
            if (videoStatus.mVolume != 0
                    && mAudioManager != null
                    && videoStatus.mDestroyState != 0
                    && !audioFocusGranted) {
                mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
                audioFocusGranted = true;
            }
        } catch (Throwable throwable1) {
            //catch audio manager throwable
            if (dwContext != null) {
                LogUtils.logError(dwContext.mTlogAdapter, "setVolume##RequestAudioFocus error" + throwable1.getMessage());
            }
        }

        if ((null != videoStatus) && (null != videoStatus.mPlayer)
                && (videoStatus.mDestroyState != 7)
                && (videoStatus.mDestroyState != 3)) {
            try {
                videoStatus.mPlayer.setVolume(volume, volume);
            } catch (Throwable throwable1) {
                //catch player throwable
                if (dwContext != null) {
                    LogUtils.logError(dwContext.mTlogAdapter, "setVolume##SetVolume error" + throwable1.getMessage());
                }
            }
        }
    }

     @Override
    public void startVideo() {
         if (dwContext != null) {
             LogUtils.logInfo(dwContext.mTlogAdapter, "startVideo##PlayState:" + videoStatus.mDestroyState + " VideoUrl:" + mVideoPath);
         }
         hasPrepared = true;
         videoType = 1;
         markPlayRequested();
         if (videoStatus.mNeedRestore) {
             isPlayRequested = false;
             if (videoStatus.mLastState == 4) {
                 pendingResume = true;
             }
             rebindPlayer();
             videoStatus.mLastState = 1;
             return;
         }

         videoStatus.mLastPosition = 0;
         if (!isPlayRequested) {
             isPlayRequested = true;
             mStartTime = System.currentTimeMillis();
         }
         // The middle condition reduces to first-render optimisation being on or a Surface being
         // present. For example, with optimisation off and no Surface, no branch applies until
         // onSurfaceTextureAvailable opens the player.
         if (isInActiveState(videoStatus.mDestroyState) &&
                 (dwContext.isFirstRenderOptimize() || (!dwContext.isFirstRenderOptimize() && null != mSurface))
                 && !TextUtils.isEmpty(mVideoPath)) {
             openAndStart();
             // Owned sessions that did not end in state 3 are set to state 8, and their restore
             // flag is cleared.
             if (TextUtils.isEmpty(playToken) && videoStatus.mDestroyState != 3) {
                 videoStatus.mDestroyState = 8;
                 videoStatus.mNeedRestore = false;
             }
         } else if ((null != videoStatus) && (null != videoStatus.mPlayer) &&
                 (videoStatus.mDestroyState == 5)
                 && !TextUtils.isEmpty(mVideoPath) &&
                 isActivityForeground) {
             keepScreenOn();
             videoStatus.mPlayer.start();
             notifyVideoStart(progressEnabled);
             scheduleProgressUpdate();
         } else if ((null != videoStatus) && (null != videoStatus.mPlayer) &&
                 (!TextUtils.isEmpty(playToken)) &&
                 (videoStatus.mDestroyState == 2
                         || videoStatus.mDestroyState == 1
                         || videoStatus.mDestroyState == 4)) {
             playVideo();
         } else if ((null != videoStatus) && (null != videoStatus.mPlayer) &&
                 (!TextUtils.isEmpty(playToken)) &&
                 videoStatus.mDestroyState == 8) {
             // re-register event listeners
             registerPlayerListeners(videoStatus.mPlayer);
         }
    }

    @Override
    public void playVideo() {
        markPlayRequested();
        if (videoStatus.mNeedRestore) {
            if (videoStatus.mLastState == 4) {
                pendingResume = true;
            }
            videoStatus.mLastState = 1;
            mStartTime = System.currentTimeMillis();
            rebindPlayer();
            return;
        }
        if (!renderStarted) {
            isPlayRequested = true;
            mStartTime = System.currentTimeMillis();
        }
        try {
            if (videoStatus.mVolume != 0
                    && mAudioManager != null) {
                mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
                audioFocusGranted = true;
            }
        } catch (Throwable throwable) {
            //catch audio manager throwable
        }
        try {
            if (dwContext != null) {
                LogUtils.logInfo(dwContext.mTlogAdapter, " playVideo##PlayState:" + videoStatus.mDestroyState);
            }
            if ((null != videoStatus) && (null != videoStatus.mPlayer) &&
                    (hasPrepared)
                    && (videoStatus.mDestroyState == 2
                    || videoStatus.mDestroyState == 5
                    || videoStatus.mDestroyState == 4) &&
                    isActivityForeground) {
                videoStatus = InteractiveSessionManager.getInstance().
                        addListener(videoStatus.mToken, this);

                keepScreenOn();
                videoStatus.mPlayer.start();
                if (null != getSurface()) {
                    videoStatus.mPlayer.setSurface(getSurface());
                }
                if (!TextUtils.isEmpty(playToken)) {
                    updateVideoSize((tv.danmaku.ijk.media.player.c) videoStatus.mPlayer);
                }
                registerPlayerListeners(videoStatus.mPlayer);
                // States 4 and 5 report notifyVideoStart, and state 2 reports notifyVideoPlay.
                if (videoStatus.mDestroyState == 4 ||
                        videoStatus.mDestroyState == 5) {
                    notifyVideoStart(progressEnabled);
                } else {
                    notifyVideoPlay();
                }
                scheduleProgressUpdate();
            }
        } catch (Throwable throwable1) {
            LogUtils.e(TAG, "playVideo >>> " + throwable1.getMessage());
        }
    }

    @Override
    public void prepareToFirstFrame() {
        isVisible = true;
        videoType = 8;
        markPlayRequested();
        videoStatus.mLastPosition = 0;
        if (videoStatus.mNeedRestore) {
            videoStatus.mLastState = 5;
            rebindPlayer();
            isPlayRequested = false;
            return;
        }
        if (!isInActiveState(videoStatus.mDestroyState) || TextUtils.isEmpty(mVideoPath)) {
            return;
        }

        dwContext.setPrepareToFirstFrame(true);
        openAndStart();
        if (TextUtils.isEmpty(playToken)) {
            videoStatus.mDestroyState = 8;
            videoStatus.mNeedRestore = false;
        }
    }

    @Override
    public void seekTo(int time) {
        if (time < 0) {
            return;
        }
        cancelProgressUpdate();
        setDefinition(time, false);
        if ((videoStatus.mDestroyState == 5
                || videoStatus.mDestroyState == 2
                || videoStatus.mDestroyState == 4
                || videoStatus.mDestroyState == 1) && !isDestroyed) {
            notifySeekTo(time);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width,
                                          final int height) {

        if (dwContext != null) {
            LogUtils.logInfo(dwContext.mTlogAdapter, "onSurfaceTextureAvailable##PlayState=" + videoStatus.mDestroyState);
        }
        if (videoStatus.mDestroyState == 7 || isDestroyed) {
            return;
        }
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        // Below textureSdkLevel, a new Surface wraps each incoming texture. At or above it,
        // mSurface is kept, and the null check below creates it once and saves the texture.
        mSurface = Build.VERSION.SDK_INT < textureSdkLevel ? new Surface(surface) : mSurface;
        // On a later availability at or above the threshold, the saved texture is put back into
        // the view, so the existing Surface stays valid for the player.
        if (null != mSurfaceTexture && Build.VERSION.SDK_INT >= textureSdkLevel) {
            try {
                mTextureView.setSurfaceTexture(mSurfaceTexture);
            } catch (Exception e) {
                if (dwContext != null) {
                    LogUtils.logError(dwContext.mTlogAdapter, " setSurfaceTexture" + LogUtils.getStackTraceString(e));
                }
            }
            // On SDK 19, 21 and 22, the mUpdateListener field is read by reflection from the
            // superclass of the view's runtime class and set as the saved texture's frame
            // available listener. Any failure is only logged.
            if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 21
                    || Build.VERSION.SDK_INT == 22) {
                try {
                    Field field = mTextureView.getClass().getSuperclass().getDeclaredField("mUpdateListener");
                    field.setAccessible(true);
                    mSurfaceTexture.setOnFrameAvailableListener(
                            (SurfaceTexture.OnFrameAvailableListener) field.get(mTextureView));
                } catch (Throwable t) {
                    Log.e(TAG, "setOnFrameAvailableListener error" + t.getMessage());
                }
            }
        }

        if (null == mSurface) {
            mSurface = new Surface(surface);
            mSurfaceTexture = surface;
        }
        if ((hasPrepared || isVisible) && !videoStatus.mNeedRestore && videoStatus.mDestroyState != 6) {
            if ((dwContext.isFirstRenderOptimize()
                    || !TextUtils.isEmpty(playToken))
                    && null != videoStatus && null != videoStatus.mPlayer) {
                videoStatus.mPlayer.setSurface(getSurface());
            }
            if ((!dwContext.isFirstRenderOptimize() && videoStatus.mDestroyState == 0 &&
                    !TextUtils.isEmpty(mVideoPath)) ||
                    (!TextUtils.isEmpty(playToken) && videoStatus.mDestroyState == 3)) {
                openAndStart();
                // An owned session that did not end in state 3 is set to state 8, and the method
                // returns without the older-SDK surface step.
                if (TextUtils.isEmpty(playToken) && videoStatus.mDestroyState
                        != 3) {
                    videoStatus.mDestroyState = 8;
                }
                return;
            }
            if (!dwContext.isFirstRenderOptimize() && null != videoStatus.mPlayer
                    && Build.VERSION.SDK_INT < textureSdkLevel) {
                videoStatus.mPlayer.setSurface(mSurface);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width,
                                            final int height) {
        if (dwContext != null) {
            LogUtils.logInfo(dwContext.mTlogAdapter, "onSurfaceTextureAvailable##Video width:" + width + "\uff0cheight:" + height);
        }

        mSurfaceWidth = width;
        mSurfaceHeight = height;
        if (null != videoStatus.mPlayer) {
            videoStatus.mPlayer.setSurfaceSize(width, height);
        }
        if (null != layerListeners) {
            int layerSize = layerListeners.size();
            for (int i = 0; i < layerSize; i++) {
                layerListeners.get(i).onVideoLayerSizeChanged(
                        mSurfaceWidth,
                        mSurfaceHeight);
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        if (dwContext != null) {
            LogUtils.logInfo(dwContext.mTlogAdapter, "onSurfaceTextureDestroyed##PlayState =" + videoStatus.mDestroyState);
        }

        if ((videoStatus.mDestroyState == 5
                || videoStatus.mDestroyState == 4
                || videoStatus.mDestroyState == 2
                || videoStatus.mDestroyState == 1)
                && Build.VERSION.SDK_INT < textureSdkLevel) {
            if (null != mSurface) {
                mSurface.release();
            }
            mSurface = null;
            videoStatus.mPlayer.setSurface(null);
        }
        videoStatus.mLastPosition = getCurrentPosition();

        if (Build.VERSION.SDK_INT >= textureSdkLevel) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (surfaceListener != null) {
            surfaceListener.updated(this);
        }
    }

    @Override
    public void onVideoScreenChanged(DWVideoScreenType sreenType) {
        notifyScreenChanged(sreenType);
    }

}
