package tv.danmaku.ijk.media.player;

import android.util.Log;

/**
 * A player that keeps the monitoring settings the video view hands it (log, config, A/B test,
 * network and first-render adapters, extra info, audio gain). The adapters' types belong to the
 * video kit, so they are kept as given and only logged; the platform player in this build has no
 * video cache, so the cache checks answer false.
 */
public abstract class d extends a {
    private static final String TAG = "MonitorMediaPlayer";
    protected Object tlogAdapter;
    protected Object config;
    protected Object extInfo;
    protected Object firstRenderAdapter;
    protected Object abTestAdapter;
    protected Object networkUtilsAdapter;
    protected Object h265AuthenStrategy;
    protected float audioGainCoef = 1f;
    protected boolean audioGainEnable;

    public void setTlogAdapter(Object adapter) {
        tlogAdapter = adapter;
    }

    public void setConfig(Object config) {
        this.config = config;
        Log.d(TAG, "config " + config);
    }

    public Object getConfig() {
        return config;
    }

    public void setExtInfo(Object extInfo) {
        this.extInfo = extInfo;
    }

    public void setFirstRenderAdapter(Object adapter) {
        firstRenderAdapter = adapter;
    }

    public void setABtestAdapter(Object adapter) {
        abTestAdapter = adapter;
    }

    public void setNetworkUtilsAdapter(Object adapter) {
        networkUtilsAdapter = adapter;
    }

    public void setH265AuthenStrategy(Object strategy) {
        h265AuthenStrategy = strategy;
    }

    public void setAudioGainCoef(float coef) {
        audioGainCoef = coef;
    }

    public float getAudioGainCoef() {
        return audioGainCoef;
    }

    public void setAudioGainEnable(boolean enable) {
        audioGainEnable = enable;
    }

    public boolean getAudioGainEnable() {
        return audioGainEnable;
    }

    /** Whether the video came from the local cache: never, there is no cache. */
    public boolean isHitCache() {
        return false;
    }

    public boolean isCompleteHitCache() {
        return false;
    }

    public boolean isUseVideoCache() {
        return false;
    }
}
