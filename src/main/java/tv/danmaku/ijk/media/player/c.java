package tv.danmaku.ijk.media.player;

/** IMediaPlayer under its short name, with the short-named listener types its callers use. */
public interface c extends IMediaPlayer {

    void setScreenOnWhilePlaying(boolean on);

    int getVideoSarNum();

    int getVideoSarDen();

    void instantSeekTo(long msec);

    void setPlayRate(float rate);

    void setSurfaceSize(int width, int height);

    /** Buffering progress, in percent. */
    interface a {
        void a(c mp, int percent);
    }

    /** Playback reached the end. */
    interface b {
        void onCompletion(c mp);
    }

    /** Playback failed. */
    interface c_2 {
        boolean onError(c mp, int what, int extra);
    }

    /** Player information (rendering started, buffering...). */
    interface d {
        boolean a(c mp, long what, long extra, long pts, Object obj);
    }

    /** Playback is about to reach the end. */
    interface e {
        void b(c mp);
    }

    /** A looping playback went round once. */
    interface f {
        void c(c mp);
    }

    /** The player is prepared. */
    interface g {
        void onPrepared(c mp);
    }

    /** A seek has completed. */
    interface h {
        void d(c mp);
    }

    /** The video size is known or changed. */
    interface j {
        void a(c mp, int width, int height, int sarNum, int sarDen);
    }
}
