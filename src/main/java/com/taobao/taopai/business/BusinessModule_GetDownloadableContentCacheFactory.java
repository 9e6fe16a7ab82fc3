/*
 * Dagger factory that returns the shared content cache from BusinessModule for the provided
 * context.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.dlc.DownloadableContentCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BusinessModule_GetDownloadableContentCacheFactory implements Factory<DownloadableContentCache> {

    private final Provider<Context> contextProvider;

    public BusinessModule_GetDownloadableContentCacheFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static BusinessModule_GetDownloadableContentCacheFactory create(Provider<Context> contextProvider) {
        return new BusinessModule_GetDownloadableContentCacheFactory(contextProvider);
    }

    public static DownloadableContentCache getDownloadableContentCache(Context context) {
        // Inherits the main-thread rule, so calling get off the main thread throws
        // CalledFromWrongThreadException before this null check runs.
        return Preconditions.checkNotNull(BusinessModule.getDownloadableContentCache(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DownloadableContentCache get() {
        // The first call creates the cache and later calls return the same instance, whatever
        // context is provided.
        return getDownloadableContentCache(contextProvider.get());
    }
}
