/*
 * Wraps a VideoView with a play/pause button, a progress bar and a cover image, all inflated from
 * a layout by init. A call to start that comes before the media is prepared is deferred through
 * autoPlayWhenPrepared and replayed from onPrepared. Once playing, start arms
 * shouldProcessProgress, and the next rendering-start info event posts progressTask, which polls
 * the position every 200 ms on handler to move the progress bar. pause, onCompletion and release
 * stop or reset that polling, and onCompletion restarts playback when loop is set. A
 * PlayerCallback hears of each preparation and completion, and is asked once per instance to show
 * a dialog when Wi-Fi is not connected.
 */
package com.taobao.taopai.business.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.NetworkUtils;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.logging.Log;

public class TPPlayer extends FrameLayout implements View.OnTouchListener, View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    public VideoView videoView;
    public ProgressBar progressBar;
    public ImageView play;
    /**
     * Set by start and consumed in onInfo, so each start posts progressTask once rather than on
     * every rendering-start event.
     */
    public boolean shouldProcessProgress;
    public int currentPosition;
    /**
     * Keeps resume from calling start again while an earlier resume is still waiting for rendering
     * to begin; onInfo clears it.
     */
    public boolean isResuming;
    public boolean isPrepared;
    /**
     * Records a start request made before preparation; onPrepared clears it and calls start.
     */
    public boolean autoPlayWhenPrepared;

    public boolean shouldPlay;
    public boolean showPlayWhenComplete = true;
    public boolean mute;
    public PlayerCallback callback;
    public boolean loop = false;
    public volatile boolean showController = true;
    public ImageView cover;
    public boolean isPaused;
    public boolean tipsShowed;
    public String videoPath;
    /**
     * Only the first onPrepared sets up the play button, and the callback receives this value so
     * it can tell first preparation from later ones.
     */
    public boolean isFirstPrepared = true;

    public TPPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void init() {
        setForegroundGravity(Gravity.CENTER);

        LayoutInflater.from(getContext()).inflate(R.layout.taopai_player, this, true);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        play = (ImageView) findViewById(R.id.play);
        cover = (ImageView) findViewById(R.id.player_cover);
        videoView = (VideoView) findViewById(R.id.tp_player);
        // The z-order can be changed later through setZorderOnTop and setZOrderMediaOverlay.
        videoView.setZOrderOnTop(true);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        play.setOnClickListener(this);
        setOnTouchListener(this);
    }

    /**
     * Does nothing before preparation, so the button keeps whatever visibility resume or
     * onPrepared gave it.
     */
    public final void toggleController() {
        if (isPrepared) {
            play.setVisibility(showController ? VISIBLE : INVISIBLE);
        }
    }

    public void setZorderOnTop(boolean setZorderOnTop) {
        videoView.setZOrderOnTop(setZorderOnTop);
    }

    public void setZOrderMediaOverlay(boolean setZorderMediaOverlay) {
        videoView.setZOrderMediaOverlay(setZorderMediaOverlay);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play) {
            // If the media is not yet prepared, start returns without playing, but shouldPlay
            // stays true and playback begins from onPrepared.
            shouldPlay = !shouldPlay;
            if (shouldPlay) {
                start();
            } else {
                pause();
            }
        }
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
        videoView.setVideoPath(path);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setShowController(boolean showController) {
        this.showController = showController;
    }

    public void pause() {
        // Set even when nothing is playing, so a later resume can still restart playback.
        isPaused = true;
        if (!videoView.isPlaying()) {
            return;
        }
        Log.d("TPPlayer", "pause: enter pause");
        play.setImageResource(R.drawable.taopai_td_icon_play);
        // Stops polling so progressTask cannot overwrite the frozen progress value.
        handler.removeCallbacks(progressTask);
        currentPosition = videoView.getCurrentPosition();
        // Integer percent computed from the position, multiplied before dividing; for example
        // 30000 ms of 120000 ms gives 25.
        progressBar.setProgress(100 * currentPosition / videoView.getDuration());
        videoView.pause();
    }

    public void resume() {
        Log.e("TPPlayer", "resume: " + isPaused + "," + isPrepared + ",resume=" + isResuming + ",should=" + shouldPlay);
        // Restarts only after an explicit pause, once prepared, when the user still wants playback
        // and no resume is in flight.
        if (isPaused && !videoView.isPlaying() && isPrepared && !isResuming && shouldPlay) {
            isResuming = true;
            Log.d("TPPlayer", "resume: enter resume");
            start();
        }
        if (!isPrepared) {
            if (play != null && cover != null) {
                play.setVisibility(VISIBLE);
                cover.setVisibility(VISIBLE);
            }
        }

    }

    public void start() {
        // With an empty path nothing happens; when the media is unprepared, the request is
        // remembered instead.
        if (TextUtils.isEmpty(videoPath) || !isPrepared) {
            if (!isPrepared) {
                autoPlayWhenPrepared = true;
            }
            return;
        }

        // Warns through the callback once per instance, because tipsShowed is never cleared here.
        if (!NetworkUtils.isWifiConnected(getContext()) && !tipsShowed && callback != null) {
            callback.onShowDialog();
            tipsShowed = true;
        }

        shouldPlay = true;
        play.setImageResource(R.drawable.taopai_qn_icon_pause);
        // Hides the play button while the video runs.
        showController = false;
        toggleController();
        shouldProcessProgress = true;
        videoView.start();
        cover.setVisibility(GONE);
    }

    public void release() {
        shouldPlay = false;
        videoView.stopPlayback();
        // Passing null removes every pending post, including a scheduled progressTask.
        handler.removeCallbacksAndMessages(null);
        videoView.suspend();
    }

    @Override
    public void setVisibility(int visibility) {
        // Keeps the video surface's visibility in step with the container.
        super.setVisibility(visibility);
        videoView.setVisibility(visibility);
    }

    public void setShowPlayWhenComplete(boolean showPlayWhenComplete) {
        this.showPlayWhenComplete = showPlayWhenComplete;
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setCoverUrl(String coverUrl) {
        TPAdapterInstance.mImageAdapter.setImage(coverUrl, cover);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("TPPlayer", "onPrepared: ");
        isPrepared = true;
        // Captured before the flag is cleared so the callback receives the true first-time value.
        boolean first = isFirstPrepared;
        if (first) {
            isFirstPrepared = false;
            if (showController) {
                play.setVisibility(VISIBLE);
            }
            if (videoView.isPlaying()) {
                play.setImageResource(R.drawable.taopai_qn_icon_pause);
            } else {
                play.setImageResource(R.drawable.taopai_td_icon_play);
            }
        }

        if (autoPlayWhenPrepared) {
            autoPlayWhenPrepared = false;
            start();
        }
        // Mute is applied only at preparation, so calling setMute afterwards takes effect at the
        // next onPrepared.
        if (mute) {
            mp.setVolume(0.0f, 0.0f);
        }
        if (callback != null) {
            callback.onPrepared(first);
        }
    }

    @Override
    public void onCompletion(MediaPlayer iMediaPlayer) {
        Log.d("TPPlayer", "onCompletion() called with: iMediaPlayer = [" + iMediaPlayer + "]");
        if (callback != null) {
            callback.onComplete();
        }

        cover.setVisibility(VISIBLE);
        // Cleared so a later resume cannot replay a finished video.
        isPaused = false;
        shouldPlay = false;
        play.setImageResource(R.drawable.taopai_td_icon_play);
        if (showPlayWhenComplete) {
            play.setVisibility(VISIBLE);
        }

        progressBar.setProgress(100);

        // isPrepared is still true here, so start replays from the beginning.
        if (loop) {
            start();
        }
    }

    @Override
    public boolean onError(MediaPlayer iMediaPlayer, int what, int extra) {
        Log.e("TPPlayer", "onError() called with: what = [" + what + "], extra = [" + extra + "]");

        // Returning false leaves the error unhandled, so the VideoView's default error handling
        // still runs.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer iMediaPlayer, int what, int extra) {
        Log.d("TPPlayer", "onInfo() called with: what = [" + what + "], extra = [" + extra + "]");
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // Polling starts only when a start has armed it, so rendering events from other causes
            // do not post duplicate tasks.
            if (shouldProcessProgress) {
                isResuming = false;
                shouldProcessProgress = false;
                handler.post(progressTask);
            }
        }
        return false;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so touches are not consumed.
        return false;
    }

    /**
     * Stops by itself once playback is not running; it reschedules every 200 ms until the position
     * equals the duration, which sets 100 and ends the loop. For example, 4500 of 9000 ms shows
     * 50.
     */
    public Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                currentPosition = videoView.getCurrentPosition();
                int total = videoView.getDuration();
                if (currentPosition == total) {
                    progressBar.setProgress(100);
                } else {
                    if (total > 0) {
                        int p = (int) (currentPosition * 100.0 / total);
                        progressBar.setProgress(p);
                    }
                    handler.postDelayed(this, 200);
                }
            }
        }
    };

    /**
     * Bound to the looper of the thread that constructs the view, so progressTask runs there.
     */
    public Handler handler = new Handler();

    public interface PlayerCallback {
        void onComplete();

        void onPrepared(boolean fist);

        void onShowDialog();
    }
}
