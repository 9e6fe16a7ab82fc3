/*
 * Base class for the video players. It keeps playback state in a PlayerSession, passes player
 * events to registered listener lists, and leaves playback, seeking, volume and surface handling
 * to subclasses. Subclasses call the package-private notify methods as the player moves through
 * its life. Several of these first store a state code in videoStatus.mDestroyState, which
 * getVideoState returns, then call each lifecycle listener in registration order. The codes set
 * here are 1 on start or play, 2 on pause, 3 on error, 4 on complete, 5 on prepared and 6 on
 * close.
 */
package com.taobao.avplayer.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.Surface;
import android.view.View;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IDWVideoLayerListener;
import com.taobao.avplayer.IDWVideoLifecycleListener2;
import com.taobao.avplayer.IDWVideoLoopCompleteListener;
import com.taobao.avplayer.IDWVideoPreCompleteListener;
import com.taobao.avplayer.IDWVideoRecycleListener;
import com.taobao.taobaoavsdk.playercache.PlayerSession;
import com.taobao.taobaoavsdk.util.TBAVUtils;
import com.taobao.taobaoavsdk.widget.media.MediaPlayerWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractVideoPlayer implements tv.danmaku.ijk.media.player.c.a, tv.danmaku.ijk.media.player.c.b,
        tv.danmaku.ijk.media.player.c.d, tv.danmaku.ijk.media.player.c.g, tv.danmaku.ijk.media.player.c.c_2,
        tv.danmaku.ijk.media.player.c.j {
    protected Context mContext;
    protected int videoType;
    /**
     * Static, so one value is shared by every player instance.
     */
    public static float defaultVolumeScale = 0.8f;
    /**
     * Holds the state behind several getters: mDestroyState for getVideoState, mLastState for the
     * screen type, mAutoPlay for isFrameReady and mNeedRestore for isRecycled. It is not assigned
     * in this class, yet those getters and the state-setting notify methods dereference it, so a
     * subclass must set it before they run.
     */
    public PlayerSession videoStatus;
    protected String mVideoPath;
    protected Surface mSurface;
    protected int mCurrentPosition;
    protected int mSurfaceWidth;
    protected int mSurfaceHeight;
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected MediaPlayerWrapper mediaPlayer;
    protected int bufferedPosition;
    private IDWVideoRecycleListener recycleListener;
    /**
     * Each listener list is created on first registration, so each notify method returns early
     * while its list is still null.
     */
    private List<IDWVideoPreCompleteListener> preCompleteListeners;
    private List<IDWVideoLoopCompleteListener> loopCompleteListeners;
    protected ArrayList<IDWVideoLifecycleListener2> lifecycleListeners;
    protected List<IDWVideoLayerListener> layerListeners;
    protected boolean hasPrepared;
    protected boolean isVisible;
    protected Map<String, String> mExtInfo;
    protected DWContext dwContext;
    protected Rect visibleRect = new Rect();

    /**
     * init() runs from this constructor, before any subclass field initializers or constructor
     * body, so a subclass init must not rely on its own fields being set yet.
     */
    public AbstractVideoPlayer(Context context) {
        this.mContext = context;
        init();
    }

    protected abstract void init();

    /**
     * Sends the system-wide start broadcast and needs dwContext set. isMute is added only when a
     * config adapter exists and EnableVideoStartBroadcastMuteState, which defaults to true, parses
     * as true; mPlayContext must then be non-null.
     */
    private void sendStartBroadcast() {
        Intent intent = new Intent("com.taobao.avplayer.start");
        if (dwContext.mConfigAdapter != null && TBAVUtils.parseBoolean(dwContext.mConfigAdapter.getConfig(dwContext.mPlayContext.mConfigGroup, "EnableVideoStartBroadcastMuteState", "true"))) {
            intent.putExtra("isMute", dwContext.isMute());
        }
        if (mContext != null) {
            mContext.sendBroadcast(intent);
        }
    }

    public void setRecycleListener(IDWVideoRecycleListener listener) {
        this.recycleListener = listener;
    }

    /**
     * The for-each loops here and in the other notify methods use ArrayList's fail-fast iterator,
     * so a listener that registers into the same list during its callback causes a
     * ConcurrentModificationException.
     */
    void notifyVideoInfo(Object player, long whatInfo, long extra, long extraValue, Object info) {
        if (lifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener2 listener : lifecycleListeners) {
            listener.onVideoInfo(player, whatInfo, extra, extraValue, info);
        }
    }

    public void setExtInfo(Map<String, String> extMap) {
        this.mExtInfo = extMap;
    }

    void notifyVideoPrepared(Object player) {
        // Prepared is code 5, and the state is set even when no listener is registered.
        videoStatus.mDestroyState = 5;
        if (lifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener2 listener : lifecycleListeners) {
            listener.onVideoPrepared(player);
        }
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void reset() {
    }

    public boolean isFrameReady() {
        return videoStatus.mAutoPlay;
    }

    public int getScreenType() {
        return videoStatus.mLastState;
    }

    public abstract boolean isInitialized();

    public abstract void releaseSurface();

    public int getBufferedPosition() {
        return bufferedPosition;
    }

    void notifyVideoPlay() {
        videoStatus.mDestroyState = 1;
        if (lifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener2 listener : lifecycleListeners) {
            listener.onVideoPlay();
        }
    }

    /**
     * Complete is code 4. Loop and pre-completion events go to their own lists through
     * notifyLoopCompletion and notifyPreComplete, not to the lifecycle listeners.
     */
    void notifyVideoComplete() {
        videoStatus.mDestroyState = 4;
        if (lifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener2 listener : lifecycleListeners) {
            listener.onVideoComplete();
        }
    }

    /**
     * Close is code 6, which isInactiveState counts as inactive.
     */
    void notifyVideoClose() {
        videoStatus.mDestroyState = 6;
        if (lifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener2 listener : lifecycleListeners) {
            listener.onVideoClose();
        }
    }

    /**
     * Only one recycle listener is kept, and setRecycleListener replaces any earlier one.
     */
    void notifyVideoRecycled() {
        if (this.recycleListener == null) {
            return;
        }
        this.recycleListener.onVideoRecycled();
    }

    void notifyPreComplete() {
        if (this.preCompleteListeners == null) {
            return;
        }
        for (IDWVideoPreCompleteListener listener : this.preCompleteListeners) {
            listener.onPreCompletion();
        }
    }

    void notifyLoopCompletion() {
        if (this.loopCompleteListeners == null) {
            return;
        }
        for (IDWVideoLoopCompleteListener listener : this.loopCompleteListeners) {
            listener.onLoopCompletion();
        }
    }

    public abstract void closeVideo();

    /**
     * Error is code 3, which isInactiveState also counts as inactive.
     */
    void notifyVideoError(Object player, int what, int extra) {
        videoStatus.mDestroyState = 3;
        if (lifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener2 listener : lifecycleListeners) {
            listener.onVideoError(player, what, extra);
        }
    }

    public abstract void destroy();

    public abstract void setMuted(boolean muted);

    /**
     * With broadcast true, the start broadcast is sent first; then the state becomes 1, as in
     * notifyVideoPlay.
     */
    void notifyVideoStart(boolean broadcast) {
        if (broadcast) {
            sendStartBroadcast();
        }
        videoStatus.mDestroyState = 1;
        if (lifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener2 listener : lifecycleListeners) {
            listener.onVideoStart();
        }
    }

    /**
     * pauseFlag is passed unchanged to each listener's onVideoPause.
     */
    void notifyVideoPause(boolean pauseFlag) {
        videoStatus.mDestroyState = 2;
        if (lifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener2 listener : lifecycleListeners) {
            listener.onVideoPause(pauseFlag);
        }
    }

    void notifyScreenChanged(DWVideoScreenType type) {
        if (lifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener2 listener : lifecycleListeners) {
            listener.onVideoScreenChanged(type);
        }
    }

    public void setScreenType(int screenType) {
        videoStatus.mLastState = screenType;
    }

    /**
     * Treats error (3), close (6) and 0, a code no notify method here sets, as inactive. Pause
     * (2), complete (4) and prepared (5) count as active; for example, isInactiveState(2) is
     * false.
     */
    public boolean isInactiveState(int state) {
        return state == 3 || state == 0 || state == 6;
    }

    void notifySeekTo(int position) {
        if (this.lifecycleListeners == null) {
            return;
        }
        for (IDWVideoLifecycleListener2 listener : this.lifecycleListeners) {
            listener.onVideoSeekTo(position);
        }
    }

    public void setLastPosition(int position) {
        videoStatus.mLastPosition = position;
    }

    public abstract float getAspectRatio();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public Surface getSurface() {
        return mSurface;
    }

    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    /**
     * Returns the raw music-stream volume index as a float, not a 0 to 1 fraction, so index 7
     * gives 7.0. Any exception, including one from a null mContext, gives 0.5.
     */
    public float getSysVolume() {
        int savedVolume;
        try {
            Context applicationContext = mContext.getApplicationContext();
            AudioManager audioManager = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            return 0.5f;
        }
        return savedVolume;

    }

    public String getToken() {
        return videoStatus.mToken;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public int getVideoState() {
        return videoStatus.mDestroyState;
    }

    public abstract View getView();

    public abstract void setDefinition(int definition, boolean reload);

    public abstract void instantSeekTo(int position);

    public abstract boolean isCompleteHitCache();

    public abstract boolean isHitCache();

    public abstract boolean isPlaying();

    public boolean isRecycled() {
        return videoStatus.mNeedRestore;
    }

    public abstract boolean isUseCache();

    /**
     * Unlike the other notify methods, this uses an indexed loop over a size read once, so a
     * listener added during the pass is not called until the next update.
     */
    void notifyProgressChanged(int newPosition, int mduration, int bufferPosition) {

        if (this.lifecycleListeners == null) {
            return;
        }
        int size = this.lifecycleListeners.size();
        for (int i = 0; i < size; i++) {
            this.lifecycleListeners.get(i).onVideoProgressChanged(newPosition, mduration, bufferPosition);
        }


    }

    public abstract void onVideoScreenChanged(DWVideoScreenType type);

    public abstract void playVideo();

    public abstract void prepareToFirstFrame();

    public void registerIDWVideoLayerListener(IDWVideoLayerListener listener) {
        if (this.layerListeners == null) {
            this.layerListeners = new ArrayList<IDWVideoLayerListener>();
        }
        if (!this.layerListeners.contains(listener)) {
            this.layerListeners.add(listener);
        }
    }

    /**
     * Only this register method ignores null. Each register method skips a listener already in its
     * list by equals, so registering twice still means one callback per event.
     */
    public void registerIVideoLifecycleListener(IDWVideoLifecycleListener2 listener) {
        if (listener == null) {
            return;
        }
        if (this.lifecycleListeners == null) {
            this.lifecycleListeners = new ArrayList<IDWVideoLifecycleListener2>();
        }
        if (!this.lifecycleListeners.contains(listener)) {
            this.lifecycleListeners.add(listener);
        }
    }

    public void registerIVideoLoopCompleteListener(IDWVideoLoopCompleteListener listener) {
        if (this.loopCompleteListeners == null) {
            this.loopCompleteListeners = new ArrayList<IDWVideoLoopCompleteListener>();
        }
        if (!this.loopCompleteListeners.contains(listener)) {
            this.loopCompleteListeners.add(listener);
        }
    }

    public void registerIVideoPreCompleteListener(IDWVideoPreCompleteListener listener) {
        if (this.preCompleteListeners == null) {
            this.preCompleteListeners = new ArrayList<IDWVideoPreCompleteListener>();
        }
        if (!this.preCompleteListeners.contains(listener)) {
            this.preCompleteListeners.add(listener);
        }
    }

    public abstract void seekTo(int position);

    public abstract void setLooping(boolean looping);

    public abstract void setPlayRate(float rate);

    public abstract void setSysVolume(float volume);

    public abstract void setVideoPath(String path);

    public abstract void setVolume(float volume);

    public abstract void startVideo();
}
