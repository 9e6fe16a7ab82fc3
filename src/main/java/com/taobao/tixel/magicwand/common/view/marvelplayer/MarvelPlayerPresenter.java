/*
 * Drives a MarvelBox player shown on a MarvelPlayerView and reports playback to a
 * PlaybackListener. onEnterScope attaches the player to the view's surface, registers this
 * presenter for prepare, progress, seek and complete callbacks, and calls prepare. onExitScope
 * clears those listeners and captures a frame, which becomes the cover shown on the next entry.
 * Player callbacks reach the view through post, so view updates run on the view's own thread.
 * setPlaying starts or pauses the player, and callbacks that end or reset playback also write
 * isPlaying directly.
 */
package com.taobao.tixel.magicwand.common.view.marvelplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.java.OnCompleteListener;
import com.alibaba.marvel.java.OnPrepareListener;
import com.alibaba.marvel.java.OnProgressListener;
import com.alibaba.marvel.java.OnSeekListener;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleActions;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.nio.ByteBuffer;

public class MarvelPlayerPresenter extends BasePresenter2 implements OnCompleteListener, OnPrepareListener, OnProgressListener, OnSeekListener, MarvelPlayerView.PlayerListener {
    /**
     * Callbacks to the owner. onProgressChanged receives the position in microseconds computed in
     * updateProgress, and onPrepared fires only after the progress text has been set.
     */
    public interface PlaybackListener {
        void onPlayStarted();

        void onPlayPaused();

        void onSeekStarted();

        void onSeekEnded();

        void onFullScreenEntered();

        void onFullScreenExited();

        void onPlayCompleted();

        void onProgressChanged(long usStamp);

        void onPrepared();
    }

    private final MarvelPlayerPresenter.PlaybackListener listener;

    /**
     * Changed only by onFullscreenClicked. While it is true, handleTouch consumes every touch on
     * the player view.
     */
    private boolean fullScreen;

    /**
     * setPlaying returns early when the requested state matches this flag. onExitScope and
     * onPlaybackFinished therefore reset it directly rather than through setPlaying.
     */
    private boolean isPlaying = false;

    /**
     * Set true on the first start and never cleared, so isStarted reports whether playback has
     * ever begun.
     */
    private boolean started = false;

    private final MarvelPlayerView playerView;

    private final MarvelBox marvelContext;

    /**
     * Filled from the player on the first progress callback received while playing, and stays 0
     * until then.
     */
    private long cachedDurationUs = 0;

    /**
     * Updated by progress ratios in updateProgress and by onSeek. It feeds the progress text and
     * getPlayPositionUs.
     */
    private long playPositionUs;

    public MarvelPlayerPresenter(Context context,
                                 MarvelBox marvelContext2,
                                 SurfaceSize surfaceSize,
                                 PlaybackListener playbackListener,
                                 BubbleActions bubbleActions) {
        super(context);
        this.playerView = new MarvelPlayerView(context, surfaceSize, this, bubbleActions);
        // A touch listener that returns true consumes the event, so the view's own touch handling
        // is skipped in fullscreen.
        playerView.setOnTouchListener((view, motionEvent) -> handleTouch(view, motionEvent));
        this.marvelContext = marvelContext2;
        this.listener = playbackListener;
    }

    private void showSnapshot(Bitmap bitmap) {
        playerView.setScreenSnapBitmap(bitmap);
    }

    /**
     * The buffer must hold width*height*4 bytes for the ARGB_8888 copy. The bitmap is handed to
     * the view through post because the capture result may arrive on another thread.
     */
    private void handleCapturedFrame(int width, int height, ByteBuffer byteBuffer) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(byteBuffer);
        playerView.post(() -> showSnapshot(bitmap));
    }

    /**
     * The listeners are registered before prepare, so the onPrepared callback that hides the cover
     * is delivered.
     */
    private void preparePlayer() {
        marvelContext.player.setBackground(ThemeConstants.color1C1E26);
        marvelContext.player.attachTo(playerView.getSurfaceView());
        marvelContext.player.setOnPrepareListener(this);
        marvelContext.player.setOnProgressListener(this);
        marvelContext.player.setOnSeekListener(this);
        marvelContext.player.setOnCompleteListener(this);
        marvelContext.player.prepare();
    }

    /**
     * Captures at the current surface size. The frame arrives through the callback and is shown as
     * a snapshot.
     */
    private void captureScreen() {
        marvelContext.player.screenCapture(playerView.getSurfaceViewWidth(), playerView.getSurfaceViewHeight(), (width, height, byteBuffer) ->
                handleCapturedFrame(width, height, byteBuffer));
    }

    private void notifyPrepared() {
        playerView.setPlayProgressText(playPositionUs, marvelContext.player.getDurationUs());
        listener.onPrepared();
    }

    private void hideCover() {
        playerView.hideScreenSnap();
    }

    /**
     * isPlaying is cleared before seek(0), so the rewind uses SeekEnd without a pause call. The
     * button then shows the paused state.
     */
    private void onPlaybackFinished() {
        isPlaying = false;
        seek(0);
        playerView.setPlayBtnRes(false);
        listener.onPlayCompleted();
    }

    /**
     * For example, a duration of 10,000,000 µs and a progress of 0.25 give playPositionUs =
     * 2,500,000, and the seek bar is set to 0.25.
     */
    private void updateProgress(float progress) {
        playPositionUs = (long) (marvelContext.player.getDurationUs() * progress);
        playerView.setPlayProgressText(playPositionUs, marvelContext.player.getDurationUs());
        playerView.setSeekBarProgress(progress);
        listener.onProgressChanged(playPositionUs);
    }

    /**
     * Returns false outside fullscreen so the view handles touches normally.
     */
    private boolean handleTouch(View view, MotionEvent motionEvent) {
        if (!fullScreen) {
            return false;
        }

        return true;
    }

    public void updateUndoRedo(boolean canUndo, boolean canRedo) {
        playerView.setCanUnDo(canUndo);
        playerView.setCanReDo(canRedo);
    }

    public void addText(String text, int previewWidth, float x, float y, float scaleX, float scaleY, float rotationX, float rotationY) {
        playerView.addBubble(text, previewWidth, x, y, scaleX, scaleY, rotationX, rotationY);
    }

    public void hideControls() {
        playerView.resetBubbles();
    }

    public void updateCanvasSize() {
        marvelContext.editor.setCanvasSize(
                playerView.getSurfaceViewWidth(),
                playerView.getSurfaceViewHeight()
        );
    }

    /**
     * The last snapshot covers the surface until onPrepared hides it 600 ms after preparation.
     */
    @Override
    public void onEnterScope() {
        playerView.showScreenSnap();
        preparePlayer();
    }

    /**
     * Listeners are cleared first so that no progress or complete callback arrives after leaving.
     * The captured frame then serves as the cover for the next onEnterScope.
     */
    @Override
    public void onExitScope() {
        marvelContext.player.clearListener();
        playerView.setPlayBtnRes(false);
        isPlaying = false;
        captureScreen();
    }

    /**
     * Seeking always pauses. onSeekEnded also leaves playback paused rather than resuming it.
     */
    @Override
    public void onSeekStarted() {
        this.setPlaying(false);
        this.listener.onSeekStarted();
    }

    @Override
    public void onSeekEnded() {
        this.setPlaying(false);
        this.listener.onSeekEnded();
    }

    public long getPlayPositionUs() {
        return playPositionUs;
    }

    @Override
    public void onPlayClicked() {
        this.setPlaying(!isPlaying);
    }

    public void clearPlayerView() {
        playerView.refreshBubbles();
    }

    /**
     * Returns true only when it actually left fullscreen, so the caller can tell whether the call
     * did anything.
     */
    public boolean exitFullScreenIfNeeded() {
        if (fullScreen) {
            onFullscreenClicked();
            return true;
        }
        return false;
    }

    @Override
    public void onFullscreenClicked() {
        fullScreen = !fullScreen;
        if (fullScreen) {
            playerView.enterFullscreen();
            listener.onFullScreenEntered();
        } else {
            playerView.exitFullscreen();
            listener.onFullScreenExited();
        }
    }

    public void refreshProgressText() {
        playerView.setPlayProgressText(playPositionUs, marvelContext.player.getDurationUs());
    }

    public void resetControls() {
        playerView.clearBubbles();
    }

    /**
     * Called while the user drags the seek bar. For example, a ratio of 0.5 with a duration of
     * 8,000,000 µs shows and seeks to 4,000,000 using SeekGoing, then pauses.
     */
    @Override
    public void onRatioChanged(float ratio) {
        final long position = (long) (ratio * marvelContext.player.getDurationUs());
        playerView.setPlayProgressText(position, marvelContext.player.getDurationUs());
        marvelContext.player.seekTo(position, Const.SeekFlag.SeekGoing);
        setPlaying(false);
        hideControls();
    }

    public void setVolume(float volume) {
        playerView.applyScale(volume);
    }

    /**
     * Integer division truncates, so 1,999,999 µs gives 1999 ms.
     */
    public long getDurationMs() {
        return marvelContext.player.getDurationUs() / 1000;
    }

    public int getSurfaceViewHeight() {
        return playerView.getSurfaceViewHeight();
    }

    public int getSurfaceViewWidth() {
        return playerView.getSurfaceViewWidth();
    }

    @Override
    public View getView() {
        return playerView;
    }

    /**
     * Repeated calls with the same state do nothing, so listeners get no duplicate start or pause
     * events. Starting also hides the cover snapshot and sets started.
     */
    public void setPlaying(boolean playing) {
        if (playing == isPlaying) {
            return;
        }
        isPlaying = playing;
        if (isPlaying) {
            hideControls();
            playerView.hideScreenSnap();
            marvelContext.player.start();
            playerView.setPlayBtnRes(true);
            listener.onPlayStarted();
            started = true;
        } else {
            marvelContext.player.pause();
            playerView.setPlayBtnRes(false);
            listener.onPlayPaused();
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }


    public boolean isStarted() {
        return started;
    }

    /**
     * Completion is handled on the view's thread through post.
     */
    @Override
    public void onComplete() {
        playerView.post(() -> onPlaybackFinished());
    }

    @Override
    public void onCreate() {
        updateCanvasSize();
    }

    /**
     * The cover stays visible 600 ms longer, while the progress text and onPrepared are posted at
     * once.
     */
    @Override
    public void onPrepared() {
        playerView.postDelayed(() -> hideCover(), 600);
        playerView.post(() -> notifyPrepared());
    }

    /**
     * Progress is ignored while paused, so ratios reported during paused seeks do not update
     * position or UI here. onSeek records those positions instead.
     */
    @Override
    public void onProgress(float v) {
        if (isPlaying) {
            playerView.post(() -> updateProgress(v));
            if (cachedDurationUs == 0) {
                cachedDurationUs = marvelContext.player.getDurationUs();
            }
        }
    }

    /**
     * Stores the position directly, without posting to the view.
     */
    @Override
    public void onSeek(long l) {
        playPositionUs = l;
    }

    /**
     * Does nothing while the duration is unknown (0 or less), which also avoids dividing by zero.
     * For example, 3,000,000 µs of 12,000,000 sets the seek bar to 0.25.
     */
    public void seek(long seekUs) {
        final long duration = marvelContext.player.getDurationUs();
        if (duration > 0) {
            playerView.setPlayProgressText(seekUs, duration);
            marvelContext.player.seekTo(seekUs, Const.SeekFlag.SeekEnd);
            playerView.setSeekBarProgress(seekUs * 1f / duration);
        }
    }

    public void setControlViewDefaultBgDrawable(Drawable drawable) {
        playerView.setControlViewDefaultBgDrawable(drawable);
    }

    public void setPlayBtnRes(boolean playing) {
        playerView.setPlayBtnRes(playing);
    }

    public void setTitleText(String title) {
        playerView.removeBubble(title);
    }
}
