/*
 * Abstract base of the players. Subclasses implement duration, playing state, seeking, and the
 * target playing and realized states, and they report events through the protected dispatch
 * methods. Each dispatch method forwards its event to the callback the client last set. Each
 * callback slot holds one listener: setting another replaces it, and null turns that event off.
 * Video size, metadata and priority have defaults that subclasses may override.
 */
package com.taobao.taopai.media;

/**
 * The base of the app's players: their playback contract and the callbacks they report through
 * (completion, progress, state changes, errors, seek completion).
 */
public abstract class MediaPlayer2 {

    public interface OnCompletionCallback {
        void onCompletion(MediaPlayer2 mp);
    }

    public interface OnProgressCalback {
        void onProgress(MediaPlayer2 mp, int position);
    }

    public interface OnStateChangedCallback {
        void onStateChanged(MediaPlayer2 mp, int state, int flags);
    }

    public interface OnErrorCallback {
        void onError(MediaPlayer2 mp, int what, int extra, Throwable error);
    }

    public interface OnSeekCompleteCallback {
        void onSeekComplete(MediaPlayer2 mp);
    }

    private OnCompletionCallback onCompletionCallback;
    private OnProgressCalback onProgressCallback;
    private OnStateChangedCallback onStateChangedCallback;
    private OnErrorCallback onErrorCallback;
    private OnSeekCompleteCallback onSeekCompleteCallback;

    public abstract int getDuration();

    /**
     * True once playback reached the end; players that do not track it answer false.
     */
    public boolean isCompleted() {
        return false;
    }

    public abstract boolean isPlaying();

    public abstract boolean isTargetPlaying();

    /**
     * Moves to the position in milliseconds; false when the player cannot seek now.
     */
    public abstract boolean seekTo(int positionMillis);

    /**
     * Whether the player should play once it is ready.
     */
    public abstract void setTargetPlaying(boolean playing);

    /**
     * Whether the player should hold its decoding resources.
     */
    public abstract void setTargetRealized(boolean realized);

    /**
     * Default for players that do not report a size: 0 for both width and height.
     */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public boolean hasMetadata() {
        return false;
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void setPriority(int priority) {
    }

    public void setOnCompletionCallback(OnCompletionCallback callback) {
        this.onCompletionCallback = callback;
    }

    public void setOnProgressCallback(OnProgressCalback callback) {
        this.onProgressCallback = callback;
    }

    public void setOnStateChangedCallback(OnStateChangedCallback callback) {
        this.onStateChangedCallback = callback;
    }

    public void setOnErrorCallback(OnErrorCallback callback) {
        this.onErrorCallback = callback;
    }

    public void setOnSeekComplete(OnSeekCompleteCallback callback) {
        this.onSeekCompleteCallback = callback;
    }

    protected void dispatchCompletion() {
        // The field is read once into a local, so a setter called between the null check and the
        // call cannot make the call hit null. Every dispatch method below follows the same
        // pattern.
        OnCompletionCallback callback = onCompletionCallback;
        if (callback != null) {
            callback.onCompletion(this);
        }
    }

    protected void dispatchProgress(int position) {
        OnProgressCalback callback = onProgressCallback;
        if (callback != null) {
            callback.onProgress(this, position);
        }
    }

    protected void dispatchStateChanged(int state, int flags) {
        OnStateChangedCallback callback = onStateChangedCallback;
        if (callback != null) {
            callback.onStateChanged(this, state, flags);
        }
    }

    /**
     * Error codes without an exception: the callback receives null as the throwable.
     */
    protected void dispatchError(int what, int extra) {
        dispatchError(what, extra, null);
    }

    /**
     * An exception without codes: the callback receives 0 for both what and extra.
     */
    protected void dispatchError(Throwable error) {
        dispatchError(0, 0, error);
    }

    /**
     * Both protected forms end here, so the callback always gets all three values.
     */
    private void dispatchError(int what, int extra, Throwable error) {
        OnErrorCallback callback = onErrorCallback;
        if (callback != null) {
            callback.onError(this, what, extra, error);
        }
    }

    protected void dispatchSeekComplete() {
        OnSeekCompleteCallback callback = onSeekCompleteCallback;
        if (callback != null) {
            callback.onSeekComplete(this);
        }
    }
}
