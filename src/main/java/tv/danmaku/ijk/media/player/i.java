package tv.danmaku.ijk.media.player;

import android.content.Context;

/** The fallback player; uT sets its decoding mode. */
public class i extends TaobaoMediaPlayer {
    private int mode;

    public i(Context context) {
        super(context);
    }

    /** Decoding mode the player is asked to use (kept; the platform player picks its own). */
    public void uT(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
