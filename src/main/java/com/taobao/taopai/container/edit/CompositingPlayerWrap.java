/*
 * Turns the single state, completion and progress listener slots of a TixelPlayer into three
 * callback sets that any number of clients can join or leave. The constructor installs one
 * forwarding listener in each slot. Each dispatch walks a copy of its set while holding that set's
 * lock. An exception from any one callback is swallowed, so the remaining callbacks still run.
 */
package com.taobao.taopai.container.edit;

import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.export.TixelPlayer;

import java.util.HashSet;

/**
 * 包装一下 来自 MediaPlayer2的状态回调 并分发给已注册的回调
 */
public final class CompositingPlayerWrap {

    private final TixelPlayer mPlayerImp;

    /**
     * These are HashSets: a callback added twice is stored once, and the dispatch order is
     * unspecified.
     */
    private final HashSet<MediaPlayer2.OnStateChangedCallback> mStateChangeCallbacks = new HashSet<>();
    private final HashSet<MediaPlayer2.OnCompletionCallback> mCompletionCallbacks = new HashSet<>();
    private final HashSet<MediaPlayer2.OnProgressCalback> mProgressCallbacks = new HashSet<>();

    public CompositingPlayerWrap(TixelPlayer mediaPlayer) {
        mPlayerImp = mediaPlayer;
        mediaPlayer.setShardMask(-196609);
        // Each player listener forwards straight to its dispatch method, on whatever thread the
        // player invokes it.
        mediaPlayer.setOnStateChangedCallback((mp, state, subState) -> {
            doStateChange(mp, state, subState);
        });

        mediaPlayer.setOnCompletionCallback((mp) -> {
            doCompletion(mp);
        });

        mediaPlayer.setOnProgressCallback((mw, i) -> doProgress(mw, i));
    }

    private void doCompletion(MediaPlayer2 mp) {
        // The set's lock is held for the whole loop. On another thread, add and remove wait until
        // dispatch finishes. On the same thread, the lock is reentrant, so adding or removing from
        // inside a callback is allowed; the loop walks a copy, so the change applies from the next
        // dispatch.
        synchronized (mCompletionCallbacks) {
            for (final MediaPlayer2.OnCompletionCallback callback : new HashSet<>(mCompletionCallbacks)) {
                // The add methods never insert null; this check skips any null anyway. An
                // exception from one callback is dropped without logging so the rest still run.
                if (null != callback) {
                    try {
                        callback.onCompletion(mp);
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    private void doProgress(MediaPlayer2 mediaPlayer2, int progress) {
        // Uses the same lock-and-copy scheme as completion dispatch; the progress value is passed
        // unchanged to each callback.
        synchronized (mProgressCallbacks) {
            for (final MediaPlayer2.OnProgressCalback mProgressCalback : new HashSet<>(mProgressCallbacks)) {
                if (null != mProgressCalback) {
                    try {
                        mProgressCalback.onProgress(mediaPlayer2, progress);
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    private void doStateChange(MediaPlayer2 mp, int state, int subState) {
        // State and sub-state are forwarded exactly as received from the player.
        synchronized (mStateChangeCallbacks) {
            for (final MediaPlayer2.OnStateChangedCallback callback : new HashSet<>(mStateChangeCallbacks)) {
                if (null != callback) {
                    try {
                        callback.onStateChanged(mp, state, subState);
                    } catch (Exception ex) {

                    }
                }
            }
        }
    }

    /**
     * Null is ignored, and adding a callback that is already registered has no effect.
     */
    public final void addOnCompletionCallback(MediaPlayer2.OnCompletionCallback callback) {
        if (null != callback) {
            synchronized (mCompletionCallbacks) {
                mCompletionCallbacks.add(callback);
            }
        }
    }

    public final void addOnProgressCallback(MediaPlayer2.OnProgressCalback progressCalback) {
        if (null != progressCalback) {
            synchronized (mProgressCallbacks) {
                mProgressCallbacks.add(progressCalback);
            }
        }
    }

    public final void addOnStateChangedCallback(MediaPlayer2.OnStateChangedCallback callback) {
        if (null != callback) {
            synchronized (mStateChangeCallbacks) {
                mStateChangeCallbacks.add(callback);
            }
        }
    }

    /**
     * Returns the wrapped player itself; callers use it directly for project setup, page lifecycle
     * calls and close.
     */
    public final TixelPlayer getPlayer() {
        return mPlayerImp;
    }

    /**
     * Null is ignored, and removing a callback that is not registered has no effect.
     */
    public final void removeOnCompletionCallback(MediaPlayer2.OnCompletionCallback callback) {
        if (null != callback) {
            synchronized (mCompletionCallbacks) {
                mCompletionCallbacks.remove(callback);
            }
        }
    }

    public final void removeOnProgressCallback(MediaPlayer2.OnProgressCalback calback) {
        if (null != calback) {
            synchronized (mProgressCallbacks) {
                mProgressCallbacks.remove(calback);
            }
        }
    }

    public final void removeOnStateChangedCallback(MediaPlayer2.OnStateChangedCallback callback) {
        if (null != callback) {
            synchronized (mStateChangeCallbacks) {
                mStateChangeCallbacks.remove(callback);
            }
        }
    }
}
