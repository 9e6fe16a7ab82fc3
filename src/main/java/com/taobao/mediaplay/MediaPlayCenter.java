/*
 * Plays one video url on the device's media player, drawn onto a texture view inside a frame. The
 * setters only store settings until setup, or start after a url change, builds a player, hooks its
 * callbacks to this class and prepares it asynchronously. start then plays at once, or records the
 * wish to play so that onPrepared starts it. The progress loop and a deferred setup error run on a
 * main-thread handler. The prepared, playing, started and wantsToPlay flags are shared by these
 * paths, and releasePlayer resets them together. Two kinds of listener are told of each step, with
 * different argument orders for progress.
 */
package com.taobao.mediaplay;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.mediaplay.player.IMediaLoopCompleteListener;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.mediaplay.player.MediaPlayerLifecycleListener;

import java.io.IOException;

import tv.danmaku.ijk.media.player.TaobaoMediaPlayer;

/**
 * The play center of one video: it is configured (url, biz code, loop, mute, controls), set up,
 * then started, paused, sought and released. It plays on the device's media player, onto the
 * surface of its view's texture view, and tells its listeners about each step of the playback.
 */
public class MediaPlayCenter implements TextureView.SurfaceTextureListener {
    private static final String TAG = "MediaPlayCenter";
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Context context;
    /**
     * Bound to the main looper, so progress reports and a deferred setup error reach the listeners
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can cancel the one pending progress tick.
     */
    private final Runnable progress = this::onProgress;
    private FrameLayout view;
    private TextureView textureView;
    private Surface surface;
    private TaobaoMediaPlayer player;
    /** The url the player was set up with. */
    private String playerUrl;
    /**
     * The url to play next; start compares it with playerUrl to decide whether to set up again.
     */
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
    /** Whether this player has started playing once. */
    private boolean started;
    /** Whether start was asked for and no pause since: a player still preparing plays once prepared. */
    private boolean wantsToPlay;
    /**
     * The latest percent from the buffering callback; it goes back to 0 whenever the player is
     * released.
     */
    private int bufferPercent;
    private MediaPlayerLifecycleListener lifecycleListener;
    private IMediaPlayLifecycleListener playLifecycleListener;
    private IMediaLoopCompleteListener loopCompleteListener;

    public MediaPlayCenter(Context context) {
        this.context = context;
    }

    public void setMediaUrl(String url) {
        this.mediaUrl = url;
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
        // Measures the texture view again, so that onMeasure fits the frame to the new ratio.
        if (textureView != null) {
            textureView.requestLayout();
        }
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
        // Applied to a live player here and again in setup, so the order of this call and setup
        // does not matter; setMute works the same way through applyMute.
        if (player != null) {
            player.setLooping(loop);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        applyMute();
    }

    public void mute(boolean mute) {
        setMute(mute);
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

    /**
     * Sets the center up for its url: the view exists from here on, and the device's player, when there is a url,
     * reads it and prepares (a player of an earlier url is released).
     */
    public void setup() {
        // The view is made first so its texture view exists. releasePlayer then drops any earlier
        // player and resets every play flag, so setup also cancels a start that was waiting.
        getView();
        releasePlayer();
        // With no url no player is built, and start then returns without playing.
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }
        player = new TaobaoMediaPlayer(context);
        playerUrl = mediaUrl;
        // The callbacks are registered before prepareAsync, so none of them can be missed.
        player.registerOnPreparedListener(this::onPrepared);
        player.registerOnCompletionListener(mp -> onComplete());
        player.registerOnLoopCompletionListener(mp -> {
            if (loopCompleteListener != null) {
                loopCompleteListener.onLoopCompletion();
            }
        });
        player.registerOnErrorListener(this::onError);
        player.registerOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
        player.setLooping(videoLoop);
        applyMute();
        // If the surface is not there yet, onSurfaceTextureAvailable attaches it later.
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(mediaUrl);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Told after setup returns, as the player tells a failed prepare, so listeners set after setup hear it.
            log(TAG, "setup " + mediaUrl + ": " + e);
            TaobaoMediaPlayer failed = player;
            handler.post(() -> {
                // If a later setup or release has replaced the player before this post runs, the
                // stale error is dropped.
                if (player == failed) {
                    onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            });
        }
    }

    /** The video's frame: its surface (a texture view) fitted into the frame as the aspect ratio says. */
    public View getView() {
        if (view == null) {
            view = new FrameLayout(context);
            textureView = new TextureView(context) {
                @Override
                protected void onMeasure(int widthSpec, int heightSpec) {
                    int width = MeasureSpec.getSize(widthSpec);
                    int height = MeasureSpec.getSize(heightSpec);
                    // Only a prepared player is asked for its size; releasePlayer clears prepared
                    // when it drops the player.
                    int videoWidth = prepared ? player.getVideoWidth() : 0;
                    int videoHeight = prepared ? player.getVideoHeight() : 0;
                    // The video keeps its shape and is scaled by the smaller factor to fit, or by
                    // the larger to cover. For a 1080x1920 spec and a 1920x1080 video the factors
                    // are 0.5625 and about 1.778, so fit gives 1080x608 and crop gives 3413x1920.
                    // Fit-x-y, or a video size not yet known, takes the whole spec size.
                    if (videoWidth > 0 && videoHeight > 0 && aspectRatio != MediaAspectRatio.DW_FIT_X_Y) {
                        float scaleX = width / (float) videoWidth, scaleY = height / (float) videoHeight;
                        float scale = aspectRatio == MediaAspectRatio.DW_CENTER_CROP ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
                        width = Math.round(videoWidth * scale);
                        height = Math.round(videoHeight * scale);
                    }
                    setMeasuredDimension(width, height);
                }
            };
            textureView.setSurfaceTextureListener(this);
            // Centred in the frame, so a cropped surface overhangs both sides equally.
            view.addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return view;
    }

    /** Plays the video (setting the center up for a new url first); a player still preparing plays once prepared. */
    public void start() {
        // No player yet, or a changed url, leads to a new setup, which drops the old player.
        if (player == null || !TextUtils.equals(mediaUrl, playerUrl)) {
            setup();
        }
        if (player == null) {
            return;
        }
        // Set before the prepared check, so a start on a player that is still preparing is
        // remembered and onPrepared calls start again.
        wantsToPlay = true;
        if (!prepared || playing) {
            return;
        }
        player.start();
        playing = true;
        // onMediaStart is told once per player; onMediaPlay is told on every start or resume.
        if (!started) {
            started = true;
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
        // Removing first keeps a single progress loop, however often start runs.
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    public void pause() {
        // Clearing the wish also cancels a start that is waiting for preparation; when nothing is
        // playing, no listener is told.
        wantsToPlay = false;
        if (!playing) {
            return;
        }
        player.pause();
        playing = false;
        handler.removeCallbacks(progress);
        if (lifecycleListener != null) {
            // The pause is always reported as one made by the user.
            lifecycleListener.onMediaPause(true);
        }
        if (playLifecycleListener != null) {
            playLifecycleListener.onMediaPause(true);
        }
    }

    public void seekTo(int position) {
        // A negative position reaches the player as 0, while the listeners get the value as
        // passed; before preparation only the listeners are told.
        if (prepared) {
            player.seekTo(Math.max(0, position));
        }
        if (lifecycleListener != null) {
            lifecycleListener.onMediaSeekTo(position);
        }
        if (playLifecycleListener != null) {
            playLifecycleListener.onMediaSeekTo(position);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Duration in milliseconds; 0 until the video is prepared. */
    public int getDuration() {
        return prepared ? (int) player.getDuration() : 0;
    }

    public void release() {
        releasePlayer();
    }

    public void destroy() {
        // Unlike release, this also drops the listeners; the view stays, and a later setup can use
        // it again.
        release();
        lifecycleListener = null;
        playLifecycleListener = null;
        loopCompleteListener = null;
    }

    private void releasePlayer() {
        handler.removeCallbacks(progress);
        // All per-player state goes with the player; clearing playerUrl makes the next start set
        // up again.
        if (player != null) {
            player.release();
        }
        player = null;
        playerUrl = null;
        prepared = false;
        playing = false;
        started = false;
        wantsToPlay = false;
        bufferPercent = 0;
    }

    private void applyMute() {
        if (player != null) {
            player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    private void onPrepared(tv.danmaku.ijk.media.player.c mp) {
        prepared = true;
        // The video size is known now, so the texture view is measured again to fit it.
        textureView.requestLayout();
        if (lifecycleListener != null) {
            lifecycleListener.onMediaPrepared(mp);
        }
        if (playLifecycleListener != null) {
            playLifecycleListener.onMediaPrepared(mp);
        }
        // Plays only if start was asked for while preparing, and only for the current player, not
        // one that has since been replaced.
        if (wantsToPlay && player == mp) {
            start();
        }
    }

    private void onComplete() {
        playing = false;
        // Cleared so that the finished video is not restarted by a later prepared callback.
        wantsToPlay = false;
        handler.removeCallbacks(progress);
        if (lifecycleListener != null) {
            lifecycleListener.onMediaComplete();
        }
        if (playLifecycleListener != null) {
            playLifecycleListener.onMediaComplete();
        }
    }

    private boolean onError(tv.danmaku.ijk.media.player.c mp, int what, int extra) {
        // As at completion, the play state and the progress loop stop before both listeners are
        // told.
        playing = false;
        wantsToPlay = false;
        handler.removeCallbacks(progress);
        if (lifecycleListener != null) {
            lifecycleListener.onMediaError(mp, what, extra);
        }
        if (playLifecycleListener != null) {
            playLifecycleListener.onMediaError(mp, what, extra);
        }
        return true;
    }

    /** Tells the listeners the play position while playing. */
    private void onProgress() {
        // The loop ends by itself once playing is false, and pause, completion, error and release
        // also remove it.
        if (!playing) {
            return;
        }
        int position = (int) player.getCurrentPosition();
        int duration = getDuration();
        if (lifecycleListener != null) {
            // The two listener kinds take different arguments. This one gets position, buffer
            // percent and duration. The other gets position, duration and the percent played, so
            // 30000 of 120000 ms gives 25.
            lifecycleListener.onMediaProgressChanged(position, bufferPercent, duration);
        }
        if (playLifecycleListener != null) {
            playLifecycleListener.onMediaProgressChanged(position, duration, duration > 0 ? position * 100 / duration : 0);
        }
        // Schedules itself again every 500 ms while playing.
        handler.postDelayed(progress, PROGRESS_INTERVAL_MS);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Kept, so that a player set up later can draw onto it.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is detached before the surface is released, so it never draws to a released
        // surface; returning true lets the texture view release its surface texture.
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    public void log(String tag, String message) {
        // A null tag falls back to this class's tag.
        Log.d(tag == null ? TAG : tag, message);
    }
}
