/*
 * Player contract that video views drive: source and surface setup, asynchronous preparation,
 * playback and position control, and listener interfaces for prepared, completion, error and info
 * events.
 */
package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.io.IOException;

/** A media player: what the app's video views drive, and the events they listen to. */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, long what, long extra, long pts, Object obj);
    }

    /**
     * Declares IOException, so callers must handle a source that can't be used.
     */
    void setDataSource(String path) throws IOException;

    void setSurface(Surface surface);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    /**
     * Positions and durations in this interface are long values. seekTo's parameter is named in
     * milliseconds.
     */
    void seekTo(long msec);

    void release();

    void reset();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void setVolume(float left, float right);

    void setLooping(boolean looping);
}
