/*
 * Lets callers that implement the short-named interface b reach ImageInitBusinss. It wraps b in an
 * IImageStrategySupport adapter, and it exposes the refresh call under a short name.
 */
package com.taobao.tao.image;

import android.app.Application;

/** {@link ImageInitBusinss} under its short names. */
public class c {
    private final ImageInitBusinss business;

    private c(ImageInitBusinss business) {
        this.business = business;
    }

    /** newInstance(application, support). */
    public static c a(Application application, final b support) {
        // Replaces the shared ImageInitBusinss on every call. The constructor reads the WebP flag
        // at once, so support.azC() runs during this call.
        return new c(ImageInitBusinss.newInstance(application, new IImageStrategySupport() {
            @Override
            public boolean isSupportWebP() {
                return support.azC();
            }

            @Override
            public boolean isNetworkSlow() {
                return support.azD();
            }

            @Override
            public String getConfigString(String configGroup, String configName, String defaultValue) {
                return support.ae(configGroup, configName, defaultValue);
            }
        }));
    }

    /** notifyConfigsChange(). */
    public void azH() {
        business.notifyConfigsChange();
    }
}
