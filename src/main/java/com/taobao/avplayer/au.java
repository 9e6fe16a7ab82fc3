package com.taobao.avplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A video player instance under its short name: a view that plays one video, built with {@link a}.
 * A video given by URL (or local path) plays through the platform's VideoView; a video given only
 * by its id has no playable source here and reports an error when started.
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
    private final VideoView videoView;
    private IDWVideoLifecycleListener listener;
    private boolean sourceSet;

    au(a config) {
        this.config = config;
        container = new FrameLayout(config.activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(config.width, config.height));
        videoView = new VideoView(config.activity);
        FrameLayout.LayoutParams lp = config.aspectRatio == DWAspectRatio.DW_FIT_CENTER
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(videoView, lp);
        videoView.setOnPreparedListener(mp -> {
            if (config.mute) {
                mp.setVolume(0f, 0f);
            }
            if (listener != null) {
                listener.onVideoPrepared(mp);
            }
        });
        videoView.setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onVideoComplete();
            }
        });
        videoView.setOnErrorListener((MediaPlayer mp, int what, int extra) -> {
            if (listener != null) {
                listener.onVideoError(mp, what, extra);
            }
            return true;
        });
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

    public void start() {
        if (TextUtils.isEmpty(config.videoUrl)) {
            if (listener != null) {
                listener.onVideoError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        if (!sourceSet) {
            videoView.setVideoURI(Uri.parse(config.videoUrl));
            sourceSet = true;
        }
        videoView.start();
        if (listener != null) {
            listener.onVideoStart();
        }
    }

    public void playVideo() {
        if (!sourceSet) {
            start();
            return;
        }
        videoView.start();
        if (listener != null) {
            listener.onVideoPlay();
        }
    }

    public void pauseVideo() {
        videoView.pause();
        if (listener != null) {
            listener.onVideoPause(false);
        }
    }

    public void seekTo(int positionMs) {
        videoView.seekTo(positionMs);
        if (listener != null) {
            listener.onVideoSeekTo(positionMs);
        }
    }

    /** The duration in milliseconds, or -1 while the video is not prepared. */
    public long getDuration() {
        return videoView.getDuration();
    }

    public void destroy() {
        videoView.stopPlayback();
        if (listener != null) {
            listener.onVideoClose();
        }
    }
}
