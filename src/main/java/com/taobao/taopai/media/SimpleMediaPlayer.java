/*
 * Drives an Android MediaPlayer from requested target bits ("realized", "playing") and a priority
 * level, rather than from direct calls. Each setter records the wish and calls doTransition, which
 * runs doTransitionStep until the state stops changing; asynchronous MediaPlayer callbacks
 * (prepared, completion, seek complete) re-enter that loop at a given state. A Handler created in
 * the constructor carries progress polling, state-change notices, fake seek completions and
 * completion dispatch; nulling it in close marks the player closed. Seeks requested before the
 * player can seek are parked and issued on a later step, and an optional SeekingTimeEditor can
 * remap seek targets and trigger seeks from progress ticks and end of stream.
 */
package com.taobao.taopai.media;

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
import com.taobao.tixel.android.media.AbstractMediaPlayer;
import com.taobao.tixel.android.media.MediaInterop;
import com.taobao.tixel.android.media.MediaMetadataUtils;
import com.taobao.tixel.android.media.MediaSource;
import com.taobao.tixel.log.Logger;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * A wrapper around MediaPlayer to simplify its lifecycle.
 * <p>
 * Typically you only need to call {@link #setSource(Context, Uri)}. There is no need to call {@link MediaPlayer#reset()}.
 * </p>
 *
 * @see MediaPlayer
 */
public class SimpleMediaPlayer
        extends AbstractMediaPlayer
        implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        Handler.Callback {

    private static final String TAG = "SimpleMediaPlayer";

    /**
     * Milliseconds between progress polls; doProgress re-posts itself with this delay for as long
     * as the state stays STARTED.
     */
    private static final int PROGRESS_INTERVAL = 16;
    /**
     * Ten hours in milliseconds; getDuration only logs durations above this and still returns them
     * unchanged.
     */
    private static final int MAX_DURATION_MILLIS = 36000000;
    /**
     * Sentinel meaning "no seek" in the three position fields below; a clamped seek target is
     * never negative, so it cannot collide with a real one.
     */
    private static final int INVALID_SEEK_POSITION = Integer.MIN_VALUE;

    /**
     * Message codes posted to mHandler and routed by handleMessage.
     */
    private static final int WHAT_PROGRESS = 0;
    private static final int WHAT_PLAYBACK_STATE_CHANGED = 1;
    private static final int WHAT_NOP_SEEK_COMPLETE = 2;
    private static final int WHAT_COMPLETION = 3;

    /**
     * Normally changed through doSetState, which posts a notification; the completion and
     * seek-complete paths also assign it directly, and those changes post no notification.
     */
    private int state = STATE_IDLE;
    private final MediaPlayer mMediaPlayer;
    private boolean videoMode;
    private boolean mLoop;
    /**
     * A negative value makes hasTargetStateAttrib report every bit as off, so transitions head for
     * stop and reset whatever the targets say.
     */
    private int priorityLevel = 0;
    private float playbackRate = 1.0F;
    /**
     * Built lazily from playbackRate by doUpdatePlaybackParams and cached; setPlaybackRate nulls
     * it to force a rebuild.
     */
    private PlaybackParams playbackParams;
    private float volume = 1.0F;
    private boolean mute = false;
    private MediaSource dataSource;
    /**
     * OR of STATE_ATTRIB_BIT_* flags set by setTargetRealized and setTargetPlaying; the transition
     * steps read it through hasTargetStateAttrib.
     */
    private int targetStateAttribBits = 0;
    private Surface mSurface;
    /**
     * Set when the surface is replaced during PREPARING; onPrepared applies the new surface and
     * clears the flag.
     */
    private boolean mSurfaceChanged;
    /**
     * Handler(Callback) binds to the Looper of the constructing thread; threadGuard compares
     * callers against it, and null here means closed.
     */
    private Handler mHandler = new Handler(this);
    /**
     * A seek target requested while not seekable, stored unclamped; the next doTransitionStep in a
     * seekable state issues it.
     */
    private int pendingSeekPosition = INVALID_SEEK_POSITION;
    /**
     * Last clamped target from performSeek, checked by onFakeSeekComplete and reported as progress
     * by onSeekComplete.
     */
    private int seekPosition = INVALID_SEEK_POSITION;
    /**
     * Last position dispatched by doProgress, used to suppress repeated progress for an unchanged
     * position.
     */
    private int lastProgress = INVALID_SEEK_POSITION;

    private SeekingTimeEditor timeEditor;

    public SimpleMediaPlayer() {
        this(new MediaPlayer());
    }

    /**
     * Registers this object for all six MediaPlayer callbacks, so those events feed the state
     * machine directly.
     */
    SimpleMediaPlayer(MediaPlayer player) {
        mMediaPlayer = player;
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }

    /**
     * In video mode preparing needs a surface; with video mode off the check always passes.
     */
    private boolean doCheckPrepare() {
        if (videoMode && null == mSurface) {
            Logger.formatWarn(TAG, "%x: doCheckPrepare: no surface", identity());
            return false;
        }
        return true;
    }

    /**
     * On failure the error is dispatched and false returned, which the STARTED step turns into
     * STATE_ERROR.
     */
    private boolean doPause() {
        try {
            Logger.formatDebug(TAG, "%x: pause()", identity());
            mMediaPlayer.pause();
        } catch (Exception exception) {
            Logger.error(TAG, "", exception);
            dispatchError(exception);
            return false;
        }
        return true;
    }

    /**
     * Playback params and the surface are pushed before prepareAsync; the result arrives later
     * through onPrepared. Failures are only logged, and the caller decides how to recover.
     */
    private boolean doPrepare() {
        if (!doCheckPrepare()) {
            return false;
        }

        doUpdatePlaybackParams();

        doSetSurface(mSurface);

        try {
            Logger.formatDebug(TAG, "%x: prepareAsync()", identity());
            mMediaPlayer.prepareAsync();
        } catch (Exception exception) {
            Logger.error(TAG, "", exception);
            return false;
        }

        return true;
    }

    /**
     * The next poll is queued before the position is read, so polling continues even when the
     * position has not changed; it stops once the state leaves STARTED. The time edit runs before
     * dispatch, so a seek it triggers is issued before listeners see this position.
     */
    private void doProgress() {
        if (STATE_STARTED != state) {
            return;
        }

        mHandler.sendEmptyMessageDelayed(WHAT_PROGRESS, PROGRESS_INTERVAL);

        int now = getCurrentPosition();

        if (now == lastProgress) {
            return;
        }

        performTimeEdit(now);

        lastProgress = now;

        dispatchProgress(now);
    }

    /**
     * Returns the MediaPlayer to its idle state; failures are only logged.
     */
    private void doReset() {
        try {
            Logger.formatDebug(TAG, "%x: reset()", identity());
            mMediaPlayer.reset();
        } catch (Exception exception) {
            Logger.error(TAG, "", exception);
        }
    }

    /**
     * Failures are logged but not dispatched, so a failed seek leaves the state unchanged.
     */
    private void doSeek(int msec) {
        try {
            Logger.formatDebug(TAG, "%x: seekTo(%d)", identity(), msec);

            // Seek to the closest sync frame where the mode is supported
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mMediaPlayer.seekTo(msec);
            } else {
                mMediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST_SYNC);
            }
        } catch (Exception exception) {
            Logger.error(TAG, "", exception);
        }
    }

    /**
     * Returns false with no source, leaving the machine in IDLE; a failed set also dispatches the
     * error.
     */
    private boolean doSetDataSource() {
        if (null == dataSource) {
            // Keep in IDLE state
            return false;
        }
        try {
            Logger.formatDebug(TAG, "%x: setSource()", identity());

            MediaInterop.setPlayerSource(mMediaPlayer, dataSource);
        } catch (Exception exception) {
            Logger.error(TAG, "", exception);
            dispatchError(exception);
            return false;
        }
        return true;
    }

    /**
     * The notification goes through the handler (arg1 new, arg2 old), so listeners run after the
     * current call returns, not inside it.
     */
    private void doSetState(int newState) {
        int oldState = state;

        if (oldState == newState) {
            return;
        }

        state = newState;

        mHandler.obtainMessage(WHAT_PLAYBACK_STATE_CHANGED, newState, oldState).sendToTarget();
    }

    /**
     * A null surface is passed through to MediaPlayer; failures are only logged.
     */
    private void doSetSurface(@Nullable Surface surface) {
        try {
            Logger.formatDebug(TAG, "%x: setSurface(%s)", identity(), Objects.toString(surface));
            mMediaPlayer.setSurface(surface);
        } catch (Throwable throwable) {
            Logger.error(TAG, "failed to set surface", throwable);
        }
    }

    /**
     * The volume is reapplied just before every start, so mute and volume changes made while
     * stopped still take effect.
     */
    private boolean doStart() {
        guardedUpdateVolume();

        try {
            Logger.formatDebug(TAG, "%x: start()", identity());
            mMediaPlayer.start();
        } catch (Exception exception) {
            Logger.error(TAG, "", exception);
            return false;
        }

        // Only one progress chain may exist; without this check a start after pause would add a
        // second one and double the poll rate.
        if (!mHandler.hasMessages(WHAT_PROGRESS)) {
            mHandler.sendEmptyMessageDelayed(WHAT_PROGRESS, PROGRESS_INTERVAL);
        }

        return true;
    }

    private boolean doStop() {
        try {
            Logger.formatDebug(TAG, "%x: stop()", identity());
            mMediaPlayer.stop();
        } catch (Exception exception) {
            Logger.error(TAG, "", exception);
            dispatchError(exception);
            return false;
        }
        return true;
    }

    private void doTransition() {
        doTransition(state);
    }

    /**
     * fromState may differ from the stored state, as when onPrepared passes PREPARED while state
     * is still PREPARING. Only the fixed point reaches doSetState, so intermediate states post no
     * notification. Example: IDLE with the realized bit and a source steps to INITIALIZED, then
     * PREPARING, which returns itself; one notice 0 to 2 is posted.
     */
    private void doTransition(int fromState) {
        int newState = fromState;

        while (true) {
            int nextState = doTransitionStep(newState);

            if (nextState == newState) {
                break;
            }

            Logger.formatDebug(TAG, "doTransition %d -> %d", newState, nextState);

            newState = nextState;
        }

        if (state != newState) {
            doSetState(newState);
        }
    }

    /**
     * The parameter shadows the field and names the state being evaluated. Returning the same
     * state ends the loop in doTransition.
     */
    private int doTransitionStep(int state) {
        if (isClosed()) {
            Logger.error(TAG, "attempting to operate on a dead MediaPlayer", new Exception());
            return state;
        }

        // The parked target goes straight to doSeek, without clamping and without setting
        // seekPosition.
        if (INVALID_SEEK_POSITION != pendingSeekPosition && isSeekableInState(state)) {
            doSeek(pendingSeekPosition);
            pendingSeekPosition = INVALID_SEEK_POSITION;
        }

        switch (state) {
            case STATE_IDLE:
                // Advance only when realization is wanted and the data source is accepted.
                if (false
                        || !hasTargetStateAttrib(STATE_ATTRIB_BIT_REALIZED)
                        || !doSetDataSource()
                )
                    break; // keep idle

                return STATE_INITIALIZED;

            case STATE_INITIALIZED:
                if (false
                        || !hasTargetStateAttrib(STATE_ATTRIB_BIT_REALIZED)
                        || !doCheckPrepare()
                )
                    break; // keep initialized

                // If prepareAsync throws, the player is reset and given the source again so
                // MediaPlayer is back in its initialized state, matching STATE_INITIALIZED.
                if (!doPrepare()) {
                    doReset();
                    doSetDataSource();
                    break;
                }

                return STATE_PREPARING;

            // Nothing to do until onPrepared re-enters the loop at PREPARED.
            case STATE_PREPARING:
                break;

            // Shared rules for these three states: not realized stops, realized but not playing
            // stays put, playing starts.
            case STATE_PREPARED:
            case STATE_PAUSED:
            case STATE_COMPLETED:
                if (!hasTargetStateAttrib(STATE_ATTRIB_BIT_REALIZED)) {
                    if (!doStop())
                        break; // keep prepared

                    return STATE_STOPPED;
                }

                if (!hasTargetStateAttrib(STATE_ATTRIB_BIT_PLAYING)) {
                    // keep paused
                    break;
                }

                // No step leaves STATE_ERROR; only setSource, which restarts the machine from
                // IDLE, gets out of it.
                if (!doStart()) {
                    return STATE_ERROR;
                }

                return STATE_STARTED;

            case STATE_STARTED:
                if (!hasTargetStateAttrib(STATE_ATTRIB_BIT_REALIZED)) {
                    // realization bit overrides all
                    if (!doStop())
                        break; // keep started

                    return STATE_STOPPED;
                }

                if (hasTargetStateAttrib(STATE_ATTRIB_BIT_PLAYING)) {
                    // keep started
                    break;
                }

                if (!doPause()) {
                    return STATE_ERROR;
                }

                return STATE_PAUSED;

            // When still realized MediaPlayer is prepared again from Stopped; otherwise it is
            // reset to IDLE, so the next realization sets the data source again.
            case STATE_STOPPED:
                if (false
                        || !hasTargetStateAttrib(STATE_ATTRIB_BIT_REALIZED)
                        || !doPrepare()
                ) {
                    // back to idle
                    doReset();
                    return STATE_IDLE;
                }

                return STATE_PREPARING;

            case STATE_ERROR:
            default:
                break;
        }

        return state;
    }

    /**
     * Does nothing below API 23; otherwise reuses the cached params, building them from
     * playbackRate first when the cache is empty.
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
            Logger.formatDebug(TAG, "%x: setPlaybackParams()", identity());
            mMediaPlayer.setPlaybackParams(playbackParams);
        } catch (Throwable throwable) {
            Logger.error(TAG, "failed to set playback params", throwable);
        }
    }

    /**
     * Mute sends 0 to both channels while keeping volume, so unmuting restores the earlier level.
     */
    private void guardedUpdateVolume() {
        float actualVolume = mute ? 0.0f : volume;
        try {
            Logger.formatDebug(TAG, "%x: setVolume(%.2f, %.2f)", identity(), actualVolume, actualVolume);
            mMediaPlayer.setVolume(actualVolume, actualVolume);
        } catch (Throwable throwable) {
            Logger.error(TAG, "failed to set volume", throwable);
        }
    }

    /**
     * States where MediaPlayer can report duration; unlike isSeekableInState this includes
     * STOPPED.
     */
    static final boolean hasMetadataInState(int state) {
        return false
                || STATE_PREPARED == state
                || STATE_PAUSED == state
                || STATE_STARTED == state
                || STATE_STOPPED == state
                || STATE_COMPLETED == state
                ;
    }

    /**
     * True only when every bit of stateBit is set. Example: bits 0x3 and stateBit 0x2 give 0x2 ==
     * 0x2, true; with priorityLevel -1 the answer is false whatever the bits.
     */
    private boolean hasTargetStateAttrib(int stateBit) {
        if (priorityLevel < 0) {
            return false;
        }

        return stateBit == (targetStateAttribBits & stateBit);
    }

    private int identity() {
        return System.identityHashCode(this);
    }

    private boolean isClosed() {
        return null == mHandler;
    }

    /**
     * Excludes STOPPED and every state before PREPARED.
     */
    static final boolean isSeekableInState(int state) {
        return false
                || STATE_PREPARED == state
                || STATE_PAUSED == state
                || STATE_STARTED == state
                || STATE_COMPLETED == state
                ;
    }

    /**
     * Runs the end-of-stream time edit, queues the completion notice, then re-enters the machine
     * at COMPLETED, where the playing bit decides whether playback starts again.
     */
    private void onCompletionInPausedState() {
        performTimeEditOnCompletion();

        postDispatchCompletion();

        // Enter the Completed state.
        doTransition(STATE_COMPLETED);
    }

    /**
     * MediaPlayer has stopped at the end, so the state is first marked PAUSED, the duration is
     * reported as final progress, and the time editor may seek. With looping, playback restarts at
     * once; otherwise the playing bit is cleared and the machine settles in COMPLETED.
     */
    private void onCompletionInStartedState() {
        // Assigned directly, so no notification is posted for this intermediate state.
        state = STATE_PAUSED;

        dispatchProgress(getDuration());

        performTimeEditOnCompletion();

        int nextState;

        // Restarts from wherever the player now is, which may be a position the time editor just
        // sought to.
        if (mLoop) {
            if (doStart()) {
                nextState = STATE_STARTED;
            } else {
                nextState = STATE_ERROR;
            }
        } else {
            if (STATE_PAUSED == state) {
                // Clearing the bit stops the COMPLETED step from starting playback again right
                // away.
                targetStateAttribBits &= ~STATE_ATTRIB_BIT_PLAYING;
                nextState = STATE_COMPLETED;
            } else {
                nextState = state;
            }
        }

        // Queued before the state-change notice that doTransition may post, so listeners see
        // completion first.
        postDispatchCompletion();

        doTransition(nextState);
    }

    /**
     * Handles the fake event posted by performSeek. Progress is reported only if the position
     * still equals the target, and dispatchSeekComplete is not called on this path.
     */
    private void onFakeSeekComplete() {
        if (!isSeekableInState(state)) {
            Logger.formatWarn(TAG, "onFakeSeekComplete ignored in non seekable state: %d", state);
            return;
        }

        // Check, because we might have received a real seek event.
        int position = getCurrentPosition();
        if (position == seekPosition) {
            dispatchProgress(seekPosition);
        }
    }

    /**
     * When not seekable, the raw target is parked and false returned. Otherwise any queued fake
     * completion is cancelled and the target clamped to [0, duration]. Example: duration 5000 and
     * target 7000 seek to 5000; target -20 seeks to 0.
     */
    private boolean performSeek(int targetPosition) {
        if (!isSeekableInState(state)) {
            pendingSeekPosition = targetPosition;
            return false;
        }

        mHandler.removeMessages(WHAT_NOP_SEEK_COMPLETE);

        seekPosition = MathUtils.clamp(targetPosition, 0, getDuration());

        if (seekPosition == getCurrentPosition()) {
            // Framework doesn't call listener when current == target, hence we fake an event.
            mHandler.obtainMessage(WHAT_NOP_SEEK_COMPLETE).sendToTarget();
            return true;
        }

        doSeek(seekPosition);

        return true;
    }

    /**
     * Skipped with no editor, when not seekable, or while a parked seek waits. Example: pts 1500
     * ms is fed as 1,500,000 µs; on action 1 an editor seek time of 400,000 µs becomes a 400 ms
     * seek. Action 2 is only logged.
     */
    private void performTimeEdit(int pts) {
        if (null == timeEditor) {
            return;
        }

        if (!isSeekableInState(state)) {
            return;
        }

        if (INVALID_SEEK_POSITION != pendingSeekPosition) {
            return;
        }

        final long ptsUs = TimeUnit.MILLISECONDS.toMicros(pts);

        int action = timeEditor.feedSample(ptsUs, 0);

        switch (action) {
            case 0: // pass
                break;

            case 1: // seek
                pts = (int) (timeEditor.getSeekTime() / 1_000);
                performSeek(pts);
                break;

            case 2: // drop
                Logger.formatWarn(TAG, "time edit: drop action ignored: pts=%d", ptsUs);
                break;
        }
    }

    /**
     * Same guards as performTimeEdit, but feeds end of stream at the current position, and only
     * the seek action is acted on.
     */
    private void performTimeEditOnCompletion() {
        if (null == timeEditor) {
            return;
        }

        if (!isSeekableInState(state)) {
            return;
        }

        if (INVALID_SEEK_POSITION != pendingSeekPosition) {
            return;
        }

        int pts = getCurrentPosition();
        final long ptsUs = TimeUnit.MILLISECONDS.toMicros(pts);
        final int action = timeEditor.feedEndOfStream(ptsUs);

        switch (action) {
            case 1: // seek
                pts = (int) (timeEditor.getSeekTime() / 1_000);
                performSeek(pts);
                break;
        }
    }

    /**
     * Delivered from the handler queue, so listeners run after the MediaPlayer callback returns.
     */
    private void postDispatchCompletion() {
        mHandler.sendEmptyMessage(WHAT_COMPLETION);
    }

    /**
     * The reset drops whatever MediaPlayer held, and the machine restarts from IDLE whatever the
     * old state was, ERROR included. A null source leaves it in IDLE.
     */
    private void setSourceInternal(MediaSource source) {
        threadGuard();

        if (isClosed()) {
            return;
        }

        dataSource = source;

        doReset();

        doTransition(STATE_IDLE); // Let it decide whether to set the source
    }

    /**
     * After close there is no handler to compare against, so the check is skipped and callers rely
     * on their own isClosed checks.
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
     * After this, most public methods return early because mHandler is null. The stored surface is
     * released here only if it is still valid.
     */
    @Override
    public void close() {
        doSetState(STATE_END);

        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null; // marks the player as closed
        }

        if (null != mSurface && mSurface.isValid()) {
            mSurface.release();
            mSurface = null;
        }

        Logger.formatDebug(TAG, "%x: release()", identity());
        mMediaPlayer.release();
    }

    /**
     * COMPLETED reports the duration, so the end position is stable after playback stops; closed
     * or failing calls give 0.
     */
    @Override
    public int getCurrentPosition() {
        if (isClosed()) {
            return 0;
        }

        if (STATE_COMPLETED == state) {
            return getDuration();
        }

        try {
            return mMediaPlayer.getCurrentPosition();
        } catch (Exception exception) {
            Logger.error(TAG, "", exception);
        }

        return 0;
    }

    /**
     * When MediaPlayer has no metadata yet, the duration is read from the source through
     * MediaMetadataUtils, defaulting to 0. Negative values become 0.
     */
    @Override
    public int getDuration() {
        if (isClosed()) {
            return 0;
        }

        final int duration;

        if (hasMetadataInState(state)) {
            duration = mMediaPlayer.getDuration();
        } else {
            Logger.error(TAG, "accessing duration when the player is not ready");

            if (null != dataSource) {
                duration = (int) MediaMetadataUtils.getSourceDurationMillis(dataSource, 0L);
            } else {
                duration = 0;
            }
        }

        if (duration < 0) {
            return 0;
        }

        if (duration > MAX_DURATION_MILLIS) {
            Logger.formatError(TAG, "duration is too large %d", duration);
        }

        return duration;
    }

    @Override
    public float getPlaybackRate() {
        return playbackRate;
    }

    int getState() {
        return state;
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
     * Returning false also lets Handler run its own handleMessage, which by default does nothing.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case WHAT_PROGRESS:
                doProgress();
                break;

            case WHAT_PLAYBACK_STATE_CHANGED:
                dispatchStateChanged(message.arg1, message.arg2);
                break;

            case WHAT_NOP_SEEK_COMPLETE:
                onFakeSeekComplete();
                break;

            case WHAT_COMPLETION:
                // Completion is not dispatched once the player is closed.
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
        return STATE_COMPLETED == state;
    }

    @Override
    public boolean isPlaying() {
        return STATE_STARTED == state;
    }

    @Override
    public boolean isTargetPlaying() {
        // Reports the requested bit, not actual playback, and is false while priorityLevel is
        // negative.
        return hasTargetStateAttrib(STATE_ATTRIB_BIT_PLAYING);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Only PAUSED and STARTED expect completion; in other states it is logged and ignored.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.formatDebug(TAG, "%x: onCompletion state=%d", identity(), state);

        switch (state) {
            case STATE_PAUSED:
                onCompletionInPausedState();
                break;

            case STATE_STARTED:
                onCompletionInStartedState();
                break;

            default:
                Logger.error(TAG, "onCompletion unexpected");
                break;
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     * The state machine itself is left unchanged.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.formatError(TAG, "%x: onError: %d %d", identity(), what, extra);
        dispatchError(what, extra);
        return true;
    }

    /**
     * Info events are not handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Ignored unless preparing. A surface set during preparation is applied first, then the loop
     * resumes at PREPARED so a parked seek and the target bits take effect.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.formatDebug(TAG, "%x: onPrepared state=%d", identity(), state);

        if (STATE_PREPARING != state) {
            Logger.warn(TAG, "unexpected prepared event");
            return;
        }

        if (mSurfaceChanged) {
            doSetSurface(mSurface);
            mSurfaceChanged = false;
        }

        doTransition(STATE_PREPARED);
    }

    /**
     * Ignored when not seekable or when no clamped target exists. STARTED dispatches no progress
     * here; the progress poll reports the new position instead.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.formatDebug(TAG, "%x: onSeekComplete state=%d position=%d vs %d",
                identity(), state, seekPosition, getCurrentPosition());

        if (!isSeekableInState(state) || INVALID_SEEK_POSITION == seekPosition) {
            Logger.warn(TAG, "seek complete ignored");
            return;
        }

        final int nextState;

        switch (state) {
            case STATE_PREPARED:
            case STATE_PAUSED:
                nextState = state;
                dispatchProgress(seekPosition);
                break;

            case STATE_COMPLETED:
                // Leaving COMPLETED also stops getCurrentPosition from pinning the position to the
                // duration.
                nextState = STATE_PAUSED; // faked a playing state, must pause once
                dispatchProgress(seekPosition);
                break;

            case STATE_STARTED:
            default:
                nextState = state;
                break;
        }

        if (state != nextState) {
            state = nextState;
        }

        dispatchSeekComplete();
    }

    /**
     * Closed players reject the seek. With a time editor the request is mapped through it first;
     * the returned value comes from performSeek and is false when the seek was only parked.
     */
    @Override
    public boolean seekTo(int msec) {
        if (isClosed()) {
            Logger.error(TAG, "seekTo called on a dead player");
            return false;
        }

        if (null != timeEditor) {
            // The long multiply avoids int overflow. Example: 2000 ms becomes 2,000,000 µs, and
            // the mapped time is divided back to ms.
            msec = (int) (timeEditor.getSampleTime(msec * 1_000L) / 1_000);
        }

        return performSeek(msec);
    }

    @Override
    public boolean seekTo(int msec, int mode) {
        // The mode is ignored; seeking always uses the closest sync frame where supported.
        return seekTo(msec);
    }

    /**
     * Read only when playback completes in STARTED; no thread check and no transition.
     */
    @Override
    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    @Override
    public void setMute(boolean mute) {
        threadGuard();

        if (isClosed()) {
            return;
        }

        this.mute = mute;
        guardedUpdateVolume();
    }

    /**
     * An equal value is skipped. Below API 23 the rate is only stored; above it, new params are
     * built and pushed at once, without a thread check.
     */
    @Override
    public void setPlaybackRate(float value) {
        if (playbackRate == value) {
            return;
        }

        playbackRate = value;
        playbackParams = null;

        doUpdatePlaybackParams();
    }

    /**
     * A negative value drives toward stop and reset; a later non-negative value lets the stored
     * targets apply again.
     */
    @Override
    public void setPriority(int value) {
        threadGuard();

        priorityLevel = value;

        doTransition();
    }

    /**
     * If either argument is null the source is cleared, which resets the player and leaves it in
     * IDLE.
     */
    @Override
    public void setSource(@Nullable Context context, @Nullable Uri uri) {
        final MediaSource source;
        if (null == context || null == uri) {
            source = null;
        } else {
            source = new MediaSource(context, uri);
        }
        setSourceInternal(source);
    }

    @Override
    public void setSource(@Nullable String path) {
        final MediaSource source;
        if (path != null) {
            source = new MediaSource(path);
        } else {
            source = null;
        }
        setSourceInternal(source);
    }

    /**
     * A source is built when a path is given or when both context and uri are present.
     */
    @Override
    public void setSource(@Nullable String path, @Nullable Context context, @Nullable Uri uri) {
        final MediaSource source;
        if (path != null || (context != null && uri != null)) {
            source = new MediaSource(path, context, uri);
        } else {
            source = null;
        }
        setSourceInternal(source);
    }

    /**
     * Before preparation the surface is only stored for doPrepare; during PREPARING it is deferred
     * to onPrepared; otherwise it is applied now. The transition runs because a new surface can
     * unblock doCheckPrepare in video mode.
     */
    @Override
    public void setSurface(Surface surface) {
        threadGuard();

        // ok for null
        mSurface = surface;

        if (isClosed()) {
            return;
        }

        switch (state) {
            case STATE_IDLE:
            case STATE_INITIALIZED:
            case STATE_STOPPED:
                break;

            case STATE_PREPARING:
                mSurfaceChanged = true;
                break;

            default:
                doSetSurface(surface);
                break;
        }

        doTransition();
    }

    /**
     * Changes only the playing bit; the transition pauses or starts as the state allows.
     */
    @Override
    public void setTargetPlaying(boolean playing) {
        threadGuard();

        if (playing) {
            targetStateAttribBits |= STATE_ATTRIB_BIT_PLAYING;
        } else {
            targetStateAttribBits &= ~STATE_ATTRIB_BIT_PLAYING;
        }

        doTransition();
    }

    /**
     * Clearing the bit stops a prepared player and leads to reset on a later step; setting it
     * drives toward preparation.
     */
    @Override
    public void setTargetRealized(boolean realized) {
        threadGuard();

        if (realized) {
            targetStateAttribBits |= STATE_ATTRIB_BIT_REALIZED;
        } else {
            targetStateAttribBits &= ~STATE_ATTRIB_BIT_REALIZED;
        }

        doTransition();
    }

    /**
     * No thread check; used by the next seekTo, progress tick or completion.
     */
    public void setTimeEditor(SeekingTimeEditor timeEditor) {
        this.timeEditor = timeEditor;
    }

    /**
     * Only read by doCheckPrepare, and no transition is triggered, so it takes effect at the next
     * transition.
     */
    @Override
    public void setVideoMode(boolean video) {
        videoMode = video;
    }

    /**
     * Applied immediately and also reapplied on every start; mute still overrides it.
     */
    @Override
    public void setVolume(float volume) {
        threadGuard();

        if (isClosed()) {
            return;
        }

        this.volume = volume;
        guardedUpdateVolume();
    }

    /**
     * State codes; these numbers are what the debug logs print for transitions.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_INITIALIZED = 1;
    static final int STATE_PREPARING = 2;
    static final int STATE_PREPARED = 3;
    static final int STATE_PAUSED = 4;
    static final int STATE_STARTED = 5;
    static final int STATE_STOPPED = 6;
    static final int STATE_COMPLETED = 7;
    static final int STATE_END = 8;
    static final int STATE_ERROR = 9;

    // ATTRIB_REALIZED and ATTRIB_PLAYING are like circuit's switch.
    // If realized is on, it goes to prepared state, otherwise stop state.
    // If realized is off, it goes to stop state regardless playing state.

    static final int STATE_ATTRIB_BIT_REALIZED = 0x1; // means prepared, or something similar
    /**
     * Only honored while the realized bit is also set.
     */
    static final int STATE_ATTRIB_BIT_PLAYING = 0x2;
}
