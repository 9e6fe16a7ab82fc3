/*
 * Adapts the platform MediaPlayer to the player interface. The constructor wires each platform
 * callback to the base class's notify methods, so listeners registered on this object hear the
 * platform's events. Control and query calls pass straight through to the wrapped player. The
 * looping flag is read again at completion to choose which listeners fire, and numbered properties
 * only live in a map and never reach the platform player.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's player, here on the platform MediaPlayer. Properties the native player took by
 * number are kept and can be read back; info 3 is sent when the first frame renders.
 */
public class TaobaoMediaPlayer extends d {
    protected final Context context;
    /**
     * One platform player per instance, created with the object; every playback call goes to it,
     * and the platform player cannot be used again once release() has run.
     */
    protected final MediaPlayer player = new MediaPlayer();
    /**
     * Keyed by property number; a key holds a Long or a Float box depending on which setter wrote
     * it last, and a later write replaces the earlier one.
     */
    private final Map<Integer, Object> properties = new HashMap<>();
    /**
     * Mirrors the value passed to setLooping so the completion callback can tell a loop pass from
     * a real end.
     */
    private boolean looping;
    private boolean screenOnWhilePlaying;
    private int surfaceWidth;
    private int surfaceHeight;

    /** The video kit's config adapter; kept, it changes nothing in the platform player. */
    protected Object configAdapter;

    public TaobaoMediaPlayer(Context context, Object configAdapter) {
        this(context);
        this.configAdapter = configAdapter;
    }

    public TaobaoMediaPlayer(Context context) {
        this.context = context;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                notifyPrepared();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // With looping on, only loop-completion listeners are told; otherwise
                // pre-completion listeners run before completion listeners, in that order.
                if (looping) {
                    notifyLoopCompletion();
                } else {
                    notifyPreCompletion();
                    notifyCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return notifyError(what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The platform's int codes are widened to long, and since it gives no presentation
                // time or payload, 0 and null are passed.
                return notifyInfo(what, extra, 0L, null);
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // The platform reports no sample aspect ratio, so 1:1 is passed, matching
                // getVideoSarNum and getVideoSarDen.
                notifyVideoSizeChanged(width, height, 1, 1);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                notifyBufferingUpdate(percent);
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                notifySeekComplete();
            }
        });
    }

    @Override
    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    /** Seeks to the nearest frame, not only to key frames, where the system allows it. */
    @Override
    public void instantSeekTo(long msec) {
        // seekTo(long, int) with a seek mode exists from API 26; earlier systems get the plain int
        // seek with the platform's default mode.
        if (Build.VERSION.SDK_INT >= 26) {
            player.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
        } else {
            player.seekTo((int) msec);
        }
    }

    @Override
    public void release() {
        // Listeners are cleared before the platform player is released, so a callback arriving
        // during or after release finds empty lists and reaches nobody.
        resetListeners();
        player.release();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        player.setLooping(looping);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean on) {
        screenOnWhilePlaying = on;
    }

    /** Playback speed (1 = normal). */
    @Override
    public void setPlayRate(float rate) {
        // PlaybackParams needs API 23, and below it the call does nothing; getPlaybackParams and
        // setPlaybackParams can throw IllegalStateException in some player states, and then the
        // speed stays as it was.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                PlaybackParams params = player.getPlaybackParams();
                player.setPlaybackParams(params.setSpeed(rate));
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void _setPropertyLong(int property, long value) {
        properties.put(property, value);
    }

    public void _setPropertyFloat(int property, float value) {
        properties.put(property, value);
    }

    public long _getPropertyLong(int property, long defaultValue) {
        Object v = properties.get(property);
        // Only values stored as Long come back; a key written by _setPropertyFloat, or never
        // written, yields the default. For example, after _setPropertyFloat(5, 2f),
        // _getPropertyLong(5, 7) returns 7.
        return v instanceof Long ? (Long) v : defaultValue;
    }
}
