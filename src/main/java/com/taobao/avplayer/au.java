package com.taobao.avplayer;

import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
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

import com.taobao.umipublish.extension.video.VideoInfoFetcher;

import java.io.IOException;

/**
 * A video player instance under its short name: a view that plays one video, built with {@link a}.
 * The video plays through the device's media player on a texture view: a video given by URL (or
 * local path) plays that, a video given only by its id plays the URL that its video info names.
 * As the project's TextureVideoView (without first-render optimisation), it opens the video once its
 * view is shown (its surface is there); when its view leaves the window it stops and lets go of the
 * video, and when its activity is destroyed it is released.
 */
public class au {

    /** Builds a player: the video source, its URL or id, the biz code and source page, size and fit. */
    public static class a {
        final Activity activity;
        String videoSource;
        String videoUrl;
        String videoId;
        String bizCode;
        String from;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        DWAspectRatio aspectRatio = DWAspectRatio.DW_FIT_CENTER;
        boolean mute;
        boolean showInteractive;
        boolean useCache = true;

        public a(Activity activity) {
            this.activity = activity;
        }

        /** Whether the player starts muted. */
        public a eA(boolean mute) {
            this.mute = mute;
            return this;
        }

        /** Whether interactive overlays are shown over the video. */
        public a ey(boolean show) {
            this.showInteractive = show;
            return this;
        }

        /** Whether the video file may be cached; local files are not. */
        public a ez(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        /** The kind of source ("YKVideo" for a URL, "TBVideo" for an id). */
        public a oT(String videoSource) {
            this.videoSource = videoSource;
            return this;
        }

        public a oQ(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public a oS(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public a oR(String bizCode) {
            this.bizCode = bizCode;
            return this;
        }

        public a oV(String from) {
            this.from = from;
            return this;
        }

        public a fb(int width) {
            this.width = width;
            return this;
        }

        public a fc(int height) {
            this.height = height;
            return this;
        }

        public a c(DWAspectRatio aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public au aaH() {
            return new au(this);
        }
    }

    private final a config;
    private final FrameLayout container;
    private final TextureView textureView;
    /** The device's media player; it draws on the texture view's surface once the view is shown. */
    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = this::reportProgress;
    private IDWVideoLifecycleListener listener;
    private Surface surface;
    private final Application.ActivityLifecycleCallbacks ownerCallbacks;
    /** Asked for the video's URL, set as the player's source, prepared; playing once prepared; released. */
    private boolean resolving, sourceSet, prepared, playWhenPrepared, destroyed;

    au(a config) {
        this.config = config;
        container = new FrameLayout(config.activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(config.width, config.height));
        textureView = new TextureView(config.activity);
        container.addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (!destroyed) {
                    au.this.surface = new Surface(surface);
                    player.setSurface(au.this.surface);
                    if (playWhenPrepared) {
                        start();
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (!destroyed) {
                    stopAndLetGo();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (config.mute) {
                mp.setVolume(0f, 0f);
            }
            fit(mp.getVideoWidth(), mp.getVideoHeight());
            if (listener != null) {
                listener.onVideoPrepared(mp);
            }
            if (playWhenPrepared) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progress);
            if (listener != null) {
                listener.onVideoComplete();
            }
        });
        player.setOnErrorListener((MediaPlayer mp, int what, int extra) -> {
            handler.removeCallbacks(progress);
            if (!prepared) {
                mp.reset();
                sourceSet = false;
            }
            if (listener != null) {
                listener.onVideoError(mp, what, extra);
            }
            return true;
        });
        ownerCallbacks = new OwnerCallbacks();
        config.activity.getApplication().registerActivityLifecycleCallbacks(ownerCallbacks);
    }

    /** Its view left the window: the player stops and lets go of the video (start() opens it again once shown). */
    private void stopAndLetGo() {
        handler.removeCallbacks(progress);
        playWhenPrepared = false;
        prepared = false;
        sourceSet = false;
        player.reset();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /** Releases the player when the activity it was built for is destroyed. */
    private class OwnerCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == config.activity) {
                destroy();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    /** With DW_FIT_CENTER, the video keeps its ratio inside the player's view. */
    private void fit(int videoWidth, int videoHeight) {
        int width = container.getWidth() > 0 ? container.getWidth() : config.width;
        int height = container.getHeight() > 0 ? container.getHeight() : config.height;
        if (config.aspectRatio != DWAspectRatio.DW_FIT_CENTER || videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = textureView.getLayoutParams();
        lp.width = Math.min(width, (int) ((long) height * videoWidth / videoHeight));
        lp.height = Math.min(height, (int) ((long) width * videoHeight / videoWidth));
        textureView.setLayoutParams(lp);
    }

    /** Resizes the player's view. */
    public void T(int width, int height) {
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.width = width;
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public void a(IDWVideoLifecycleListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return container;
    }

    /**
     * Starts playing once the video is prepared (a video that played to its end starts again); the video is opened
     * once the view is shown. A video given by its id plays the URL that its video info names; an id whose info
     * names none reports an error.
     */
    public void start() {
        playWhenPrepared = true;
        if (destroyed || resolving) {
            return;
        }
        if (prepared) {
            player.start();
            handler.post(progress);
            if (listener != null) {
                listener.onVideoStart();
            }
        } else if (!TextUtils.isEmpty(config.videoUrl)) {
            if (surface != null) {
                open(config.videoUrl);
            }
        } else {
            resolving = true;
            VideoInfoFetcher.queryVideoInfo(config.videoId, new VideoInfoFetcher.VideoInfoCallback() {
                @Override
                public void onFail(String videoId, String errorMsg) {
                    Log.e("au", "no video for id " + videoId + ":" + errorMsg);
                    resolving = false;
                    if (!destroyed && listener != null) {
                        listener.onVideoError(au.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }

                @Override
                public void onSuccess(String videoId, String videoUrl) {
                    resolving = false;
                    config.videoUrl = videoUrl;
                    if (playWhenPrepared) {
                        start();
                    }
                }
            });
        }
    }

    private void open(String url) {
        if (sourceSet) {
            return;
        }
        sourceSet = true;
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e("au", "cannot play " + url, e);
            player.reset();
            sourceSet = false;
            if (listener != null) {
                listener.onVideoError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    private void reportProgress() {
        handler.removeCallbacks(progress);
        if (!destroyed && prepared && player.isPlaying()) {
            if (listener != null) {
                listener.onVideoProgressChanged(player.getCurrentPosition(), 100, player.getDuration());
            }
            handler.postDelayed(progress, 500);
        }
    }

    public void playVideo() {
        if (!prepared) {
            start();
            return;
        }
        player.start();
        handler.post(progress);
        if (listener != null) {
            listener.onVideoPlay();
        }
    }

    public void pauseVideo() {
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        if (listener != null) {
            listener.onVideoPause(false);
        }
    }

    public void seekTo(int positionMs) {
        if (prepared) {
            player.seekTo(positionMs);
        }
        if (listener != null) {
            listener.onVideoSeekTo(positionMs);
        }
    }

    /** The duration in milliseconds, or -1 while the video is not prepared. */
    public long getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        config.activity.getApplication().unregisterActivityLifecycleCallbacks(ownerCallbacks);
        destroyed = true;
        prepared = false;
        handler.removeCallbacks(progress);
        player.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (listener != null) {
            listener.onVideoClose();
        }
    }
}
