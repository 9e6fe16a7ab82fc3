/*
 * Holds the weex container's application and its adapters for the whole process. initWithConfig
 * stores both, and the getters read them back. The adapter getters return null before
 * initWithConfig has run or when it was given no config. Config has final fields and is built only
 * through its Builder, so its adapters cannot change once it is built.
 */
package com.alibaba.aliweex;

import android.app.Application;

import com.alibaba.aliweex.adapter.adapter.WXImgLoaderAdapter;

/** The weex container of the app: the application it runs in and the adapters it was given. */
public class AliWeex {
    private static volatile AliWeex instance;
    private Application application;
    private Config config;

    /**
     * Double-checked locking on a volatile field creates the instance lazily, and only once even
     * if several threads call at first use.
     */
    public static AliWeex getInstance() {
        if (instance == null) {
            synchronized (AliWeex.class) {
                if (instance == null) {
                    instance = new AliWeex();
                }
            }
        }
        return instance;
    }

    /**
     * A later call replaces both the application and the adapters.
     */
    public void initWithConfig(Application application, Config config) {
        this.application = application;
        this.config = config;
    }

    public Application getApplication() {
        return application;
    }

    public IConfigAdapter getConfigAdapter() {
        return config == null ? null : config.configAdapter;
    }

    public WXImgLoaderAdapter getImgLoaderAdapter() {
        return config == null ? null : config.imgLoaderAdapter;
    }

    /** The adapters the container starts with. */
    public static class Config {
        /**
         * Either adapter is null when the builder was not given one.
         */
        final IConfigAdapter configAdapter;
        final WXImgLoaderAdapter imgLoaderAdapter;

        Config(Builder builder) {
            configAdapter = builder.configAdapter;
            imgLoaderAdapter = builder.imgLoaderAdapter;
        }

        public static class Builder {
            private IConfigAdapter configAdapter;
            private WXImgLoaderAdapter imgLoaderAdapter;

            public Builder setConfigAdapter(IConfigAdapter adapter) {
                configAdapter = adapter;
                return this;
            }

            public Builder setImgLoaderAdapter(WXImgLoaderAdapter adapter) {
                imgLoaderAdapter = adapter;
                return this;
            }

            /**
             * Copies the builder's current values, so changing the builder afterwards does not
             * affect a Config already built.
             */
            public Config build() {
                return new Config(this);
            }
        }
    }
}
