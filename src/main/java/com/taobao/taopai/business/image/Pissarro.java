/*
 * Holds image-module settings in one process-wide, lazily created singleton and hands out shared
 * services. The downloader comes from Environment, and the image loader is the
 * ImageLoader.INSTANCE constant. The statistic falls back to a new DefaultStatistic whenever
 * Environment has none. getConfig builds a default Config on first read if none was set.
 */
package com.taobao.taopai.business.image;

import com.taobao.taopai.business.image.adaptive.download.Downloader;
import com.taobao.taopai.business.image.adaptive.image.ImageLoader;
import com.taobao.taopai.business.image.adaptive.impl.DefaultStatistic;
import com.taobao.taopai.business.image.adaptive.stat.Statistic;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.Environment;

public class Pissarro {

    public static final String TAG = "Pissarro";

    private Config mConfig;
    private boolean mArtwork = false;
    private boolean mMixtureMode = false;

    public static Downloader getDownloader() {
        return Environment.instance().getDownloader();
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.INSTANCE;
    }

    public static Pissarro instance() {
        return SingletonHolder.sInstance;
    }

    /**
     * The holder class is initialised only when instance() first reads sInstance, so the singleton
     * is created once and lazily, under the JVM's class-initialisation locking.
     */
    private static class SingletonHolder {
        public static Pissarro sInstance = new Pissarro();
    }

    private Pissarro() {
    }

    public boolean isArtwork() {
        return mArtwork;
    }

    public void setArtwork(boolean artwork) {
        mArtwork = artwork;
    }

    public boolean isMixtureMode() {
        return mMixtureMode;
    }

    public void setMixtureMode(boolean enable) {
        mMixtureMode = enable;
    }

    public Config getConfig() {
        if (mConfig == null) {
            mConfig = new Config.Builder().build();
        }
        return mConfig;
    }

    public Statistic getStatistic() {
        Statistic stat = Environment.instance().getStatistic();
        return stat == null ? new DefaultStatistic() : stat;
    }

    public Pissarro setConfig(Config config) {
        mConfig = config;
        // Definition mode 1 only ever turns artwork on; any other mode, or a null config, leaves
        // the flag as it was. A null config also makes the next getConfig build a default.
        if (config != null && config.getDefinitionMode() == 1) {
            mArtwork = true;
        }
        return this;
    }

}
