/*
 * Drives an android.media.MediaPlayer toward a desired state instead of calling it step by step:
 * callers set target flags (realized, playing), a priority, a source and a surface, and each
 * setter runs doTransition, which repeats doTransitionStep until the state stops changing, issuing
 * setDataSource, prepareAsync, start, pause, stop or reset along the way. The MediaPlayer's
 * prepared, completion and seek-complete callbacks re-enter the same loop. A Handler on the
 * constructing thread's looper carries state-change notices, 16 ms progress polling, synthetic
 * seek completions and completion dispatch; it is also the reference for thread checks, and
 * nulling it in close marks the player dead. Seeks asked for before the player is seekable wait in
 * pendingSeekPosition until a transition step reaches a seekable state, and an optional
 * SeekingTimeEditor remaps seek targets and can force seeks during playback or at end of stream.
 */
package com.taobao.tixel.android.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;

import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.log.Logger;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class DefaultMediaPlayer extends AbstractMediaPlayer
    implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, Handler.Callback
{

    private static final String TAG = "DefaultMediaPlayer";

    /**
     * Bits combined in targetStateAttribBits: REALIZED drives a player from UNINIT through source
     * and prepare, and its absence drives stop and reset; PLAYING only takes effect while REALIZED
     * is also set.
     */
    private static final int TARGET_STATE_REALIZED = 1 << 0;

    private static final int TARGET_STATE_PLAYING = 1 << 1;

    // handler messages
    private static final int MESSAGE_PROGRESS = 0;
    /**
     * Posted with arg1 as the new state and arg2 as the old one, so listeners learn of changes on
     * the handler thread after the current call returns.
     */
    private static final int MESSAGE_STATE_CHANGED = 1;
    private static final int MESSAGE_FAKE_SEEK_COMPLETE = 2;
    private static final int MESSAGE_DISPATCH_COMPLETION = 3;

    /**
     * Poll period for position updates, in milliseconds; 1000 / 16 gives about 62 polls a second
     * while playing.
     */
    private static final long PROGRESS_INTERVAL = 16L;

    // player states
    private static final int MEDIA_PLAYER_STATE_UNINIT = 0;
    private static final int MEDIA_PLAYER_STATE_IDLE = 1;
    private static final int MEDIA_PLAYER_STATE_PREPARING = 2;
    private static final int MEDIA_PLAYER_STATE_PREPARED = 3;
    private static final int MEDIA_PLAYER_STATE_PAUSED = 4;
    private static final int MEDIA_PLAYER_STATE_STARTED = 5;
    private static final int MEDIA_PLAYER_STATE_STOPPED = 6;
    private static final int MEDIA_PLAYER_STATE_COMPLETED = 7;
    /**
     * Set only by close, as its first step.
     */
    private static final int MEDIA_PLAYER_STATE_CLOSING = 8;
    /**
     * No transition step leaves ERROR; only setSourceInternal gets out of it, because it restarts
     * the loop from UNINIT whatever the current state is.
     */
    private static final int MEDIA_PLAYER_STATE_ERROR = 9;

    /**
     * Owned by this object and released in close.
     */
    private final MediaPlayer mMediaPlayer;

    /**
     * Bound to the looper of the thread that built this object; close sets it to null, which is
     * what isClosed tests.
     */
    private Handler mHandler;

    /**
     * Kept across prepares so doPrepare can hand it to the player again after a stop or reset.
     */
    private Surface mSurface;

    /**
     * Read only when playback completes in the started state, where it makes the player start
     * again instead of moving to COMPLETED.
     */
    private boolean mLoop;

    /**
     * set the player mode to video
     */
    private boolean videoMode;

    /**
     * set true when a surface replacement is pending
     */
    private boolean mSurfaceChanged;

    /**
     * While null, the UNINIT step cannot advance because doSetDataSource returns false.
     */
    private MediaSource dataSource;

    /**
     * One of the MEDIA_PLAYER_STATE_ values; 0 is UNINIT.
     */
    private int state = 0;

    /**
     * A negative value makes hasTargetStateAttrib report every target bit as unset.
     */
    private int priorityLevel = 0;

    private float playbackRate = 1.f;

    private float volume = 1.f;

    private boolean mute = false;

    /**
     * target play state attributes
     */
    private int targetStateAttribBits = 0;

    /**
     * Integer.MIN_VALUE means no seek is waiting; any other value is issued by the next transition
     * step in a seekable state.
     */
    private int pendingSeekPosition = Integer.MIN_VALUE;
    private int seekMode;
    /**
     * Last clamped target handed to the player or faked; onSeekComplete and onFakeSeekComplete
     * report it, and Integer.MIN_VALUE means no seek has been issued.
     */
    private int seekPosition = Integer.MIN_VALUE;

    /**
     * Last position dispatched by doProgress, so an unchanged position is not reported twice.
     */
    private int lastProgress = Integer.MIN_VALUE;

    /**
     * Cached parameters; null means doUpdatePlaybackParams builds them again from playbackRate.
     */
    private PlaybackParams playbackParams;

    /**
     * When non-null, seekTo maps requested times through it, and playback positions and end of
     * stream are fed to it so it can ask for seeks.
     */
    private SeekingTimeEditor timeEditor;

    public DefaultMediaPlayer() {
        this(new MediaPlayer());
    }

    /**
     * Registers this object for all six MediaPlayer callbacks; Handler(Callback) uses the current
     * thread's Looper, so construction must happen on a thread with a Looper, and every later
     * guarded call must come from that thread.
     */
    DefaultMediaPlayer(MediaPlayer player) {
        mMediaPlayer = player;

        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnErrorListener(this);

        mHandler = new Handler(this);
    }

    /**
     * Returns false and keeps the request for later when the state is not seekable; a later
     * request overwrites an earlier waiting one.
     */
    private boolean trySeek(int position, int mode) {
        if (!isSeekableInState(state)) {
            pendingSeekPosition = position;
            seekMode = mode;
            return false;
        }
        // Drops any earlier synthetic completion so only the newest seek is reported.
        mHandler.removeMessages(MESSAGE_FAKE_SEEK_COMPLETE);
        // Example: asking for 5000 ms on a 3000 ms clip seeks to 3000; a negative request seeks to
        // 0.
        seekPosition = MathUtils.clamp(position, 0, getDuration());

        // Seeking to where the player already is skips the player and posts a synthetic
        // completion, handled by onFakeSeekComplete.
        if (seekPosition == getCurrentPosition()) {
            // fake seek complete for seeking to the same position
            mHandler.obtainMessage(MESSAGE_FAKE_SEEK_COMPLETE).sendToTarget();
            return true;
        }
        seekPlayer(seekPosition, mode);      // call to actual media seek
        return true;
    }

    /**
     * On API 26 and later the mode is passed to the player; below that the mode is ignored;
     * exceptions are only logged.
     */
    private void seekPlayer(int position, int mode) {
        int sdk = Build.VERSION.SDK_INT;
        try {
            if (sdk >= Build.VERSION_CODES.O) {
                Logger.fd(TAG, "%x: seekTo(%d, %d)", identity(), position, mode);
                mMediaPlayer.seekTo(position, mode);
            }
            else {
                Logger.fd(TAG, "%x: seekTo(%d)", identity(), position);
                mMediaPlayer.seekTo(position);
            }
        }
        catch (Exception ex) {
            Logger.e(TAG, "", ex);
        }
    }

    /**
     * Audio-only mode never waits for a surface; video mode cannot prepare without one.
     */
    private boolean doCheckPrepare() {
        if (videoMode && null == mSurface) {
            Logger.fw(TAG, "%x: doCheckPrepare: no surface", identity());
            return false;
        }
        return true;
    }

    /**
     * Returns false after logging and dispatching the error, which the STARTED step turns into
     * ERROR.
     */
    private boolean doPause() {
        try {
            Logger.fd(TAG, "%x: pause()", identity());
            mMediaPlayer.pause();
            return true;
        } catch (Exception ex) {
            Logger.e(TAG, "", ex);
            dispatchError(ex);
            return false;
        }
    }

    /**
     * Playback parameters and the surface are applied before prepareAsync so they are in place
     * when preparation finishes; a failed prepareAsync returns false without dispatching an error.
     */
    private boolean doPrepare() {
        if (!doCheckPrepare()) {
            return false;
        }
        doUpdatePlaybackParams();
        doSetSurface(mSurface);
        try {
            Logger.fd(TAG, "%x: prepareAsync()", identity());
            mMediaPlayer.prepareAsync();
            return true;
        } catch (Exception ex) {
            Logger.e(TAG, "", ex);
            return false;
        }
    }

    /**
     * Runs on each MESSAGE_PROGRESS; leaving STARTED ends the chain because no further message is
     * posted.
     */
    private void doProgress() {
        if (MEDIA_PLAYER_STATE_STARTED != state) {
            return;
        }
        // Rescheduled before the position is read so polling goes on even while the position does
        // not change.
        mHandler.sendEmptyMessageDelayed(MESSAGE_PROGRESS, PROGRESS_INTERVAL);
        int currentPosition = getCurrentPosition();
        if (currentPosition == lastProgress) {
            return;
        }

        // The time editor sees the position before listeners do and may start a seek from it.
        performTimeEdit(currentPosition);

        lastProgress = currentPosition;
        dispatchProgress(currentPosition);
    }

    /**
     * Takes the player back to its idle state, so the source must be set again before it can
     * prepare; exceptions are only logged.
     */
    private void doReset() {
        try {
            Logger.fd(TAG, "%x: reset()", identity());
            mMediaPlayer.reset();
        } catch (final Exception ex) {
            Logger.e(TAG, "", ex);
        }

    }

    /**
     * @return
     * true for success, false for failure
     */
    private boolean doSetDataSource() {
        // Returns false without dispatching an error when there is no source; a failure inside
        // MediaInterop is logged and dispatched.
        if (null == dataSource) {
            return false;
        }

        try {
            Logger.fd(TAG, "%x: setSource()", identity());
            MediaInterop.setPlayerSource(mMediaPlayer, dataSource);
            return true;
        }
        catch (Exception ex) {
            Logger.e(TAG, "", ex);
            dispatchError(ex);
            return false;
        }
    }

    /**
     * Posts the notification instead of calling listeners directly, so a listener that calls back
     * into this player does not run inside a transition.
     */
    private void doSetState(int newState) {
        int oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;

        mHandler.obtainMessage(MESSAGE_STATE_CHANGED, newState, oldState).sendToTarget();
    }

    /**
     * A null surface is passed through; failures are only logged.
     */
    private void doSetSurface(@Nullable Surface surface)
    {
        try {
            Logger.fd(TAG, "%x: setSurface(%s)", identity(), Objects.toString(surface));
            mMediaPlayer.setSurface(surface);
        }
        catch (Throwable ex) {
            Logger.e(TAG, "failed to set surface", ex);
        }
    }

    /**
     * Volume and mute are applied before start; the progress chain is only started when no
     * progress message is already pending, so repeated starts do not double the polling rate.
     */
    private boolean doStart() {
        guardedUpdateVolume();
        try {
            Logger.fd(TAG, "%x: start()", identity());
            mMediaPlayer.start();
        } catch (Exception ex) {
            Logger.e(TAG, "", ex);
            return false;
        }

        if (!mHandler.hasMessages(MESSAGE_PROGRESS)) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_PROGRESS, PROGRESS_INTERVAL);
        }

        return true;
    }

    /**
     * Returns false after logging and dispatching the error; a failed stop leaves the step's state
     * unchanged.
     */
    private boolean doStop() {
        try {
            Logger.fd(TAG, "%x: stop()", identity());
            mMediaPlayer.stop();
            return true;
        } catch (Exception ex) {
            Logger.e(TAG, "", ex);
            dispatchError(ex);
            return false;
        }
    }

    private void doTransition() {
        doTransition(state);
    }

    /**
     * Starts from startState rather than the state field, so callbacks can name the state they
     * have just reached; the field and its notification are updated once, at the end. Example:
     * UNINIT with REALIZED and PLAYING set steps to IDLE (source set), then PREPARING
     * (prepareAsync), and stops there until onPrepared runs doTransition(PREPARED), which steps to
     * STARTED.
     */
    private void doTransition(int startState) {
        do {
            int nextState = doTransitionStep(startState);
            if (nextState == startState) {
                break;
            }
            Logger.fd(TAG, "doTransition %d -> %d", startState, nextState);
            startState = nextState;
        } while (true);

        // Intermediate states are never published; only the final one is.
        if (state != startState) {
            doSetState(startState);
        }
    }

    /**
     * Returns the next state, or currentState when nothing can be done now, which ends the loop in
     * doTransition.
     */
    private int doTransitionStep(int currentState) {
        // exits upon invalid state
        if (isClosed()) {
            Logger.e(TAG, "attempting to operate on a dead MediaPlayer", new Exception());
            return currentState;
        }

        // A waiting seek is issued directly, without clamping, as soon as a step runs in a
        // seekable state.
        if (Integer.MIN_VALUE != pendingSeekPosition && isSeekableInState(currentState)) {
            seekPlayer(pendingSeekPosition, seekMode);
            pendingSeekPosition = Integer.MIN_VALUE;
        }

        switch (currentState) {
        case MEDIA_PLAYER_STATE_UNINIT: {
            if (!hasTargetStateAttrib(TARGET_STATE_REALIZED)) {
                return currentState;
            }
            // Without a source or on a failed source, the player stays in UNINIT until setSource
            // is called again.
            if (!doSetDataSource()) {
                return currentState;
            }
            currentState = MEDIA_PLAYER_STATE_IDLE;
            break;
        }

        case MEDIA_PLAYER_STATE_IDLE: {
            if (!hasTargetStateAttrib(TARGET_STATE_REALIZED)) {
                return currentState;
            }
            // In video mode the loop rests in IDLE until setSurface provides a surface and runs
            // the loop again.
            if (!doCheckPrepare()) {
                // wait for the surface
                return currentState;
            }
            if (doPrepare()) {
                currentState = MEDIA_PLAYER_STATE_PREPARING;
                break;
            }
            // reset to clear the error status, then set the source again
            doReset();
            doSetDataSource();
            break;
        }

        // Only onPrepared moves the player on from here.
        case MEDIA_PLAYER_STATE_PREPARING:
            break;

        // REALIZED set and PLAYING unset leaves a prepared player as it is.
        case MEDIA_PLAYER_STATE_PREPARED: {
            if (!hasTargetStateAttrib(TARGET_STATE_REALIZED)) {
                if (doStop()) {
                    currentState = MEDIA_PLAYER_STATE_STOPPED;
                    break;
                }
            } else if (hasTargetStateAttrib(TARGET_STATE_PLAYING)) {
                if (doStart()) {
                    currentState = MEDIA_PLAYER_STATE_STARTED;
                    break;
                }
                // A failed start is unrecoverable here.
                currentState = MEDIA_PLAYER_STATE_ERROR;
            }
            break;
        }

        case MEDIA_PLAYER_STATE_COMPLETED: {
            if (!hasTargetStateAttrib(TARGET_STATE_REALIZED)) {
                if (doStop()) {
                    currentState = MEDIA_PLAYER_STATE_STOPPED;
                    break;
                }
            } else if (hasTargetStateAttrib(TARGET_STATE_PLAYING)) {
                if (doStart()) {
                    currentState = MEDIA_PLAYER_STATE_STARTED;
                    break;
                }
                currentState = MEDIA_PLAYER_STATE_ERROR;
            }
            break;
        }

        // STARTED with both bits set is the resting state while playing.
        case MEDIA_PLAYER_STATE_STARTED: {
            if (!hasTargetStateAttrib(TARGET_STATE_REALIZED)) {
                if (doStop()) {
                    currentState = MEDIA_PLAYER_STATE_STOPPED;
                    break;
                }
            } else if (!hasTargetStateAttrib(TARGET_STATE_PLAYING)) {
                if (doPause()) {
                    currentState = MEDIA_PLAYER_STATE_PAUSED;
                    break;
                }
                // A failed pause is unrecoverable here.
                currentState = MEDIA_PLAYER_STATE_ERROR;
            }
            break;
        }

        case MEDIA_PLAYER_STATE_PAUSED: {
            if (!hasTargetStateAttrib(TARGET_STATE_REALIZED)) {
                if (doStop()) {
                    currentState = MEDIA_PLAYER_STATE_STOPPED;
                    break;
                }
            } else if (hasTargetStateAttrib(TARGET_STATE_PLAYING)) {
                if (doStart()) {
                    currentState = MEDIA_PLAYER_STATE_STARTED;
                    break;
                }
                currentState = MEDIA_PLAYER_STATE_ERROR;
            }
            break;
        }

        // With REALIZED cleared the player is reset to UNINIT, and the UNINIT step then stays put;
        // with it set, the player is prepared again.
        case MEDIA_PLAYER_STATE_STOPPED: {
            if (!hasTargetStateAttrib(TARGET_STATE_REALIZED)) {
                doReset();
                currentState = MEDIA_PLAYER_STATE_UNINIT;
                break;
            }
            if (doPrepare()) {
                currentState = MEDIA_PLAYER_STATE_PREPARING;
                break;
            }
            // ERROR: prepare failed
            doReset();
            currentState = MEDIA_PLAYER_STATE_UNINIT;
            break;
        }

        // unrecoverable state
        case MEDIA_PLAYER_STATE_ERROR:
            break;

        default:
            break;
        }
        return currentState;
    }

    /**
     * PlaybackParams exists only from API 23; on older releases the rate has no effect on
     * playback.
     */
    private void doUpdatePlaybackParams() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (null == playbackParams) {
            playbackParams = new PlaybackParams();
            playbackParams.setSpeed(playbackRate);
        }
        try {
            Logger.fd(TAG, "%x: setPlaybackParams()", identity());
            mMediaPlayer.setPlaybackParams(playbackParams);
        }
        catch (Throwable ex) {
            Logger.e(TAG, "failed to set playback params", ex);
        }
    }

    /**
     * Mute wins over volume: muted sets both channels to 0, otherwise both get the volume.
     */
    private void guardedUpdateVolume() {
        float v = mute ? 0.f : volume;
        try {
            Logger.fd(TAG, "%x: setVolume(%.2f, %.2f)", identity(), v, v);
            mMediaPlayer.setVolume(v, v);
        }
        catch (Throwable ex) {
            Logger.e(TAG, "failed to set volume", ex);
        }
    }

    /**
     * STOPPED counts here but not in isSeekableInState, so duration is read from the player while
     * stopped even though seeks wait.
     */
    static final boolean hasMetadataInState(int state) {
        return MEDIA_PLAYER_STATE_PREPARED == state
            || MEDIA_PLAYER_STATE_STARTED == state
            || MEDIA_PLAYER_STATE_PAUSED == state
            || MEDIA_PLAYER_STATE_STOPPED == state
            || MEDIA_PLAYER_STATE_COMPLETED == state;
    }

    /**
     * A negative priority masks every flag, so the loop treats the player as neither realized nor
     * playing.
     */
    private boolean hasTargetStateAttrib(int flag) {
        if (priorityLevel < 0) {
            return false;
        }
        return (targetStateAttribBits & flag) == flag;
    }

    private int identity() {
        return System.identityHashCode(this);
    }

    private boolean isClosed() {
        return null == mHandler;
    }

    /**
     * Seeks made in any other state, STOPPED included, wait in pendingSeekPosition.
     */
    static final boolean isSeekableInState(int state) {
        return MEDIA_PLAYER_STATE_PREPARED == state
            || MEDIA_PLAYER_STATE_STARTED == state
            || MEDIA_PLAYER_STATE_PAUSED == state
            || MEDIA_PLAYER_STATE_COMPLETED == state;
    }

    /**
     * The PLAYING bit is left as it is, so doTransition(COMPLETED) starts playback again if it is
     * still set.
     */
    private void onCompletionInPausedState() {
        performTimeEditOnCompletion();
        postDispatchCompletion();
        doTransition(MEDIA_PLAYER_STATE_COMPLETED);
    }

    /**
     * The state field is moved to PAUSED directly, without a notification, before the time editor
     * and loop logic run; the final doTransition posts one change from PAUSED to the chosen state.
     */
    private void onCompletionInStartedState() {
        state = MEDIA_PLAYER_STATE_PAUSED;

        // Reports the end position, since polling may have stopped short of it.
        dispatchProgress(getDuration());

        // start => complete
        performTimeEditOnCompletion();

        int nextState;
        // Looping restarts at once without clearing PLAYING.
        if (mLoop) {
            nextState = doStart() ? MEDIA_PLAYER_STATE_STARTED : MEDIA_PLAYER_STATE_ERROR;
        }
        else if (state == MEDIA_PLAYER_STATE_PAUSED) {
            // Clearing PLAYING keeps later transitions from restarting a completed clip until
            // setTargetPlaying(true).
            targetStateAttribBits &= ~TARGET_STATE_PLAYING;
            nextState = MEDIA_PLAYER_STATE_COMPLETED;
        }
        else {
            nextState = state;
        }

        // Completion is posted, so listeners run after the transition below has settled.
        postDispatchCompletion();
        doTransition(nextState);
    }

    /**
     * The position is checked again because another seek or playback may have moved it since the
     * message was posted.
     */
    private void onFakeSeekComplete() {
        if (!isSeekableInState(state)) {
            Logger.fw(TAG, "onFakeSeekComplete ignored in non seekable state: %d", state);
            return;
        }
        // once the user invoke `seekTo`, position may not equal to `seekPosition` soon
        if (getCurrentPosition() == seekPosition) {
            dispatchProgress(seekPosition);
        }
    }

    /**
     * Used by the time editor; mode 0 is passed on to the player.
     */
    private boolean performSeek(int positionMillis) {
        return trySeek(positionMillis, 0);
    }

    /**
     * Skipped while a seek is waiting, so the editor does not act on a position that is about to
     * change.
     */
    private void performTimeEdit(int position) {
        if (null == timeEditor) {
            return;
        }

        if (!isSeekableInState(state)) {
            return;
        }

        if (Integer.MIN_VALUE != pendingSeekPosition) {
            return; // seek pending
        }

        // Example: 1500 ms is fed as 1,500,000 microseconds.
        final long pts = TimeUnit.MILLISECONDS.toMicros(position);
        final int action = timeEditor.feedSample(pts, 0);
        switch (action) {
        case 0:
            break;

        // Action 2 is only logged; 0 does nothing.
        case 2:
            Logger.fw(TAG, "time edit: drop action ignored: pts=%d", pts);
            break;

        case 1:
            // The editor's seek time is in microseconds and is divided by 1000 to get
            // milliseconds.
            performSeek((int) (timeEditor.getSeekTime() / 1000L));
            break;
        }
    }

    private void performTimeEditOnCompletion() {
        if (null == timeEditor) {
            return;
        }

        if (!isSeekableInState(state)) {
            return;
        }

        if (Integer.MIN_VALUE != pendingSeekPosition) {
            // just ignore
            return;
        }

        final int currentPosition = getCurrentPosition();
        final long currentPts = TimeUnit.MILLISECONDS.toMicros(currentPosition);
        // Fed the current position in microseconds; action 1 starts a seek, and any other value is
        // ignored.
        final int action = timeEditor.feedEndOfStream(currentPts);
        switch (action) {
        case 0:
            break;

        case 1:
            performSeek((int) (timeEditor.getSeekTime() / 1000L));
            break;
        }
    }

    /**
     * Completion listeners always run from the handler, never inside a player callback.
     */
    private void postDispatchCompletion() {
        mHandler.sendEmptyMessage(MESSAGE_DISPATCH_COMPLETION);
    }

    /**
     * Resets the player and runs the loop from UNINIT whatever the current state, so a new source
     * also leaves ERROR; a null source leaves the player in UNINIT.
     */
    private void setSourceInternal(MediaSource source) {
        threadGuard();

        // handler will set to null only in the `close` call, so it is safe to check thread first
        if (isClosed()) {
            return;
        }

        dataSource = source;
        doReset();
        doTransition(MEDIA_PLAYER_STATE_UNINIT);
    }

    /**
     * Does nothing once closed; otherwise throws CalledFromWrongThreadException unless
     * ThreadCompat reports the handler's thread as current.
     */
    private void threadGuard() {
        if (isClosed()) {
            return;
        }
        if (!ThreadCompat.isCurrentThread(mHandler)) {
            throw new CalledFromWrongThreadException();
        }
    }

    /**
     * After this, isClosed is true, guarded setters return early, and position and duration read
     * as 0.
     */
    @Override
    public void close() {
        doSetState(MEDIA_PLAYER_STATE_CLOSING);

        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // The surface is released here, so callers must not reuse it after close.
        if (null != mSurface && mSurface.isValid()) {
            mSurface.release();
            mSurface = null;
        }

        Logger.fd(TAG, "%x: release()", identity());
        mMediaPlayer.release();
    }

    @Override
    public int getCurrentPosition() {
        if (isClosed()) {
            return 0;
        }

        // COMPLETED reports the duration rather than querying the player.
        if (state == MEDIA_PLAYER_STATE_COMPLETED) {
            return getDuration();
        }
        try {
            return mMediaPlayer.getCurrentPosition();
        }
        catch (Exception ex) {
            Logger.e(TAG, "", ex);
            // A failing query reads as position 0.
            return 0;
        }
    }

    /**
     * Outside metadata states the duration comes from MediaMetadataUtils for the current source,
     * with 0 as its default.
     */
    @Override
    public int getDuration() {
        if (isClosed()) {
            return 0;
        }

        int duration;

        if (hasMetadataInState(state)) {
            duration = mMediaPlayer.getDuration();
        }
        else {
            Logger.e(TAG, "accessing duration when the player is not ready");
            if (null != dataSource) {
                duration = (int) MediaMetadataUtils.getSourceDurationMillis(dataSource, 0L);
            }
            else {
                duration = 0;
            }
        }

        // Negative durations read as 0.
        if (duration < 0) {
            return 0;
        }
        // 36,000,000 ms is 10 hours; larger values are logged but still returned.
        if (duration > 36000000) {
            Logger.fe(TAG, "duration is too large %d", duration);
        }
        return duration;
    }

    @Override
    public float getPlaybackRate() {
        return playbackRate;
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    /**
     * Returns false, so the Handler's own handleMessage also runs.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MESSAGE_PROGRESS:
            doProgress();
            break;
        case MESSAGE_STATE_CHANGED:
            dispatchStateChanged(msg.arg1, msg.arg2);
            break;
        case MESSAGE_FAKE_SEEK_COMPLETE:
            onFakeSeekComplete();
            break;
        case MESSAGE_DISPATCH_COMPLETION:
            // A completion posted before close is not delivered after it.
            if (!isClosed()) {
                dispatchCompletion();
            }
            break;
        }
        return false;
    }

    @Override
    public boolean hasMetadata() {
        return hasMetadataInState(state);
    }

    @Override
    public boolean isCompleted() {
        return state == MEDIA_PLAYER_STATE_COMPLETED;
    }

    @Override
    public boolean isPlaying() {
        return state == MEDIA_PLAYER_STATE_STARTED;
    }

    @Override
    public boolean isTargetPlaying() {
        return hasTargetStateAttrib(TARGET_STATE_PLAYING);
    }

    /**
     * Called to update status in buffering a media stream received through progressive HTTP
     * download. The received buffering percentage indicates how much of the content has been
     * buffered or played. For example a buffering update of 80 percent when half the content has
     * already been played indicates that the next 30 percent of the content to play has been
     * buffered.
     *
     * @param mp      the MediaPlayer the update pertains to
     * @param percent the percentage (0-100) of the content that has been buffered or played thus
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        Logger.fd(TAG, "%x: onCompletion state=%d", identity(), state);
        switch (state) {
        case MEDIA_PLAYER_STATE_STARTED: {
            onCompletionInStartedState();
            return;
        }

        case MEDIA_PLAYER_STATE_PAUSED: {
            onCompletionInPausedState();
            return;
        }
        }
        Logger.e(TAG, "onCompletion unexpected");
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so it does not call onCompletion;
     * the state field is not changed here.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Logger.fe(TAG, "%x: onError: %d %d", identity(), what, extra);
        dispatchError(what, extra);
        return true;
    }

    /**
     * Called to indicate an info or a warning.
     *
     * @param mp    the MediaPlayer the info pertains to.
     * @param what  the type of info or warning.
     * @param extra an extra code, specific to the info. Typically implementation dependant.
     * @return True if the method handled the info, false if it didn't. Returning false, or not
     * having an OnErrorListener at all, will cause the info to be discarded.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Called when the media file is ready for playback.
     *
     * @param player the MediaPlayer that is ready for playback
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        Logger.fd(TAG, "%x: onPrepared state=%d", identity(), state);
        // Prepared callbacks arriving in any other state are logged and dropped.
        if (MEDIA_PLAYER_STATE_PREPARING != state) {
            Logger.w(TAG, "unexpected prepared event");
            return;
        }
        // A surface given during PREPARING is applied now, before the loop may start playback.
        if (mSurfaceChanged) {
            doSetSurface(mSurface);
            mSurfaceChanged = false;
        }
        doTransition(MEDIA_PLAYER_STATE_PREPARED);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.fd(TAG, "%x: onSeekComplete state=%d position=%d vs %d", identity(), state, seekPosition, getCurrentPosition());
        // Skipped when the state is not seekable or no seek has ever been issued.
        if (!isSeekableInState(state) || Integer.MIN_VALUE == seekPosition) {
            Logger.w(TAG, "seek complete ignored");
            return;
        }
        switch (state) {
        case MEDIA_PLAYER_STATE_PREPARED:
        case MEDIA_PLAYER_STATE_PAUSED:
        case MEDIA_PLAYER_STATE_COMPLETED:
            // Seeking out of COMPLETED moves the state to PAUSED without a notification, so
            // getCurrentPosition queries the player again instead of returning the duration.
            if (MEDIA_PLAYER_STATE_COMPLETED == state) {
                state = MEDIA_PLAYER_STATE_PAUSED;
                dispatchProgress(seekPosition);
            }
            else {
                // Reports the requested position rather than reading it back from the player.
                dispatchProgress(seekPosition);
            }
            break;

        default:
            break;
        }
        dispatchSeekComplete();
    }

    @Override
    public boolean seekTo(int positionMillis) {
        return seekTo(positionMillis, 0);
    }

    @Override
    public boolean seekTo(int positionMillis, int mode) {
        if (isClosed()) {
            Logger.e(TAG, "seekTo called on a dead player");
            return false;
        }

        // Example: with a time editor, 2000 ms goes in as 2,000,000 microseconds, is mapped by
        // getSampleTime, and the result is divided back to milliseconds.
        int position = timeEditor != null ? (int) (timeEditor.getSampleTime(positionMillis * 1000L) / 1000L) : positionMillis;

        return trySeek(position, mode);
    }

    @Override
    public void setLoop(boolean loop) {
        // Takes effect at the next completion; no transition runs here.
        mLoop = loop;
    }

    @Override
    public void setMute(boolean value) {
        threadGuard();

        // Checked after threadGuard, which itself does nothing once closed.
        if (isClosed()) {
            return;
        }
        mute = value;
        guardedUpdateVolume();
    }

    @Override
    public void setPlaybackRate(float playbackRate) {
        // An unchanged rate skips rebuilding; a new rate drops the cached params so they are
        // rebuilt and applied at once, with failures only logged.
        if (this.playbackRate == playbackRate) {
            return;
        }
        this.playbackRate = playbackRate;
        this.playbackParams = null;
        doUpdatePlaybackParams();
    }

    /**
     * @param priority
     * a negative priority keeps the player from being realized or playing.
     */
    @Override
    public void setPriority(int priority) {
        threadGuard();

        priorityLevel = priority;
        // Re-runs the loop. Example: a playing player given priority -1 stops, then resets to
        // UNINIT, and stays there until the priority is raised.
        doTransition();
    }

    @Override
    public void setSource(@Nullable Context context, @Nullable Uri uri) {
        // A missing context or Uri clears the source.
        setSourceInternal(null != context && null != uri ? new MediaSource(context, uri) : null);
    }

    @Override
    public void setSource(@Nullable String path) {
        setSourceInternal(null != path ? new MediaSource(path) : null);
    }

    @Override
    public void setSource(@Nullable String path, @Nullable Context context, @Nullable Uri uri) {
        // The source is null only when there is no path and the context or the Uri is missing.
        setSourceInternal(
            (null == path && (null == context || null == uri))
                ? null
                : new MediaSource(path, context, uri)
        );
    }

    @Override
    public void setSurface(Surface surface) {
        threadGuard();

        // Stored even when closed, before the closed check.
        mSurface = surface;

        if (isClosed()) {
            return;
        }

        switch (state) {
        // In UNINIT, IDLE and STOPPED the surface is applied later by doPrepare.
        case MEDIA_PLAYER_STATE_IDLE:
            break;

        case MEDIA_PLAYER_STATE_UNINIT:
            // The data source has not been set yet, so we do not have to replace the surface now
            break;

        case MEDIA_PLAYER_STATE_STOPPED:
            // the surface is set again on prepare
            break;

        case MEDIA_PLAYER_STATE_PREPARING:
            // replace surface after prepared
            mSurfaceChanged = true;
            break;

        // Prepared, playing, paused and completed players get the new surface at once.
        default:
            doSetSurface(mSurface);
            break;
        }
        // Lets a video-mode player waiting in IDLE go on to prepare.
        doTransition();
    }

    @Override
    public void setTargetPlaying(boolean value) {
        threadGuard();

        // Only the PLAYING bit changes; REALIZED is kept.
        targetStateAttribBits = value
                ? targetStateAttribBits | TARGET_STATE_PLAYING
                : targetStateAttribBits & ~TARGET_STATE_PLAYING;
        doTransition();
    }

    @Override
    public void setTargetRealized(boolean value) {
        threadGuard();

        // Only the REALIZED bit changes; clearing it stops and resets the player back to UNINIT.
        targetStateAttribBits = value
                ? targetStateAttribBits | TARGET_STATE_REALIZED
                : targetStateAttribBits & ~TARGET_STATE_REALIZED;
        doTransition();
    }

    @Override
    public void setVideoMode(boolean value) {
        // No transition runs here; it takes effect at the next doCheckPrepare.
        videoMode = value;
    }

    @Override
    public void setVolume(float value) {
        threadGuard();

        if (isClosed()) {
            return;
        }
        // Applied at once, whatever the state, with failures only logged.
        volume = value;
        guardedUpdateVolume();
    }
}
