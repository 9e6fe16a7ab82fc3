/*
 * Each newInstance call builds and stores a new shared holder, and getInstance returns null before
 * the first call. With a null support, both checks give false and every config lookup returns its
 * default. Only the WebP flag is cached; it is volatile, so other threads see a refresh.
 */
package com.taobao.tao.image;

import android.app.Application;

/**
 * Holds the app's image strategy support. notifyConfigsChange() reads the WebP flag again; the
 * network check is asked each time.
 */
public class ImageInitBusinss {
    private static volatile ImageInitBusinss instance;

    private final Application application;
    private final IImageStrategySupport support;
    private volatile boolean supportWebP;

    private ImageInitBusinss(Application application, IImageStrategySupport support) {
        this.application = application;
        this.support = support;
        this.supportWebP = support != null && support.isSupportWebP();
    }

    /**
     * Synchronized, so concurrent calls assign the shared holder one at a time and the last one
     * wins. Older holders keep working but are no longer returned by getInstance.
     */
    public static synchronized ImageInitBusinss newInstance(Application application, IImageStrategySupport support) {
        instance = new ImageInitBusinss(application, support);
        return instance;
    }

    public static ImageInitBusinss getInstance() {
        return instance;
    }

    public void notifyConfigsChange() {
        supportWebP = support != null && support.isSupportWebP();
    }

    public boolean isSupportWebP() {
        return supportWebP;
    }

    public boolean isNetworkSlow() {
        return support != null && support.isNetworkSlow();
    }

    public String getConfigString(String group, String name, String defaultValue) {
        return support != null ? support.getConfigString(group, name, defaultValue) : defaultValue;
    }
}
