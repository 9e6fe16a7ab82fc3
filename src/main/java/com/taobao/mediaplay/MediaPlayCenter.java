package com.taobao.mediaplay;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.mediaplay.player.IMediaLoopCompleteListener;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.mediaplay.player.MediaPlayerLifecycleListener;

/**
 * The play center of one video: it is configured (url, biz code, loop, mute, controls), set up,
 * then started, paused, sought and released. The decoder is a device that this build does not
 * have, so the center keeps the playback state and tells its listeners about each step; its view
 * is an empty frame the size the host gives it.
 */
public class MediaPlayCenter {
    private static final String TAG = "MediaPlayCenter";

    private final Context context;
    private FrameLayout view;
    private String mediaUrl;
    private String bizCode;
    private String mediaSource;
    private String configGroup;
    private String businessId;
    private MediaType mediaType = MediaType.VIDEO;
    private MediaAspectRatio aspectRatio = MediaAspectRatio.DW_FIT_CENTER;
    private boolean needPlayControlView;
    private boolean needScreenButton;
    private boolean miniProgressBarHidden;
    private boolean videoLoop;
    private boolean mute;
    private boolean requestFullScreen;
    private boolean controllerHidden;
    private int playerType;
    private int scenarioType;
    private boolean prepared;
    private boolean playing;
    private int position;
    private MediaPlayerLifecycleListener lifecycleListener;
    private IMediaPlayLifecycleListener playLifecycleListener;
    private IMediaLoopCompleteListener loopCompleteListener;

    public MediaPlayCenter(Context context) {
        this.context = context;
    }

    public void setMediaUrl(String url) {
        this.mediaUrl = url;
        this.prepared = false;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setConfigGroup(String configGroup) {
        this.configGroup = configGroup;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setMediaType(MediaType type) {
        this.mediaType = type;
    }

    public void setMediaAspectRatio(MediaAspectRatio ratio) {
        this.aspectRatio = ratio;
    }

    public void setNeedPlayControlView(boolean need) {
        this.needPlayControlView = need;
    }

    public void setNeedScreenButton(boolean need) {
        this.needScreenButton = need;
    }

    public void hiddenMiniProgressBar(boolean hidden) {
        this.miniProgressBarHidden = hidden;
    }

    public void setVideoLoop(boolean loop) {
        this.videoLoop = loop;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void mute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setRequestFullScreen(boolean requestFullScreen) {
        this.requestFullScreen = requestFullScreen;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setScenarioType(int scenarioType) {
        this.scenarioType = scenarioType;
    }

    public void hideController() {
        this.controllerHidden = true;
    }

    public void setMediaLifecycleListener(MediaPlayerLifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    public void setMediaLifecycleListener(IMediaPlayLifecycleListener listener) {
        this.playLifecycleListener = listener;
    }

    public void setMediaLoopCompleteListener(IMediaLoopCompleteListener listener) {
        this.loopCompleteListener = listener;
    }

    /** Prepares the center for its url: the view exists from here on. */
    public void setup() {
        getView();
        position = 0;
        prepared = mediaUrl != null && mediaUrl.length() > 0;
        log(TAG, "setup " + mediaUrl);
    }

    public View getView() {
        if (view == null) {
            view = new FrameLayout(context);
        }
        return view;
    }

    public void start() {
        if (!prepared) {
            setup();
        }
        if (!prepared) {
            return;
        }
        boolean first = position == 0 && !playing;
        playing = true;
        if (first) {
            if (lifecycleListener != null) {
                lifecycleListener.onMediaStart();
            }
            if (playLifecycleListener != null) {
                playLifecycleListener.onMediaStart();
            }
        }
        if (lifecycleListener != null) {
            lifecycleListener.onMediaPlay();
        }
        if (playLifecycleListener != null) {
            playLifecycleListener.onMediaPlay();
        }
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        if (lifecycleListener != null) {
            lifecycleListener.onMediaPause(true);
        }
        if (playLifecycleListener != null) {
            playLifecycleListener.onMediaPause(true);
        }
    }

    public void seekTo(int position) {
        this.position = Math.max(0, position);
        if (lifecycleListener != null) {
            lifecycleListener.onMediaSeekTo(this.position);
        }
        if (playLifecycleListener != null) {
            playLifecycleListener.onMediaSeekTo(this.position);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Duration in milliseconds; 0 while nothing is decoded. */
    public int getDuration() {
        return 0;
    }

    public int getCurrentPosition() {
        return position;
    }

    public void release() {
        playing = false;
        prepared = false;
        position = 0;
    }

    public void destroy() {
        release();
        lifecycleListener = null;
        playLifecycleListener = null;
        loopCompleteListener = null;
    }

    public void log(String tag, String message) {
        Log.d(tag == null ? TAG : tag, message);
    }
}
