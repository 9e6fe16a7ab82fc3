/*
 * Dagger factory that returns the shared content cache from BusinessFragmentModule for the
 * provided context.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.dlc.DownloadableContentCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BusinessFragmentModule_GetDownloadableContentCacheFactory implements Factory<DownloadableContentCache> {

    private final Provider<Context> contextProvider;

    public BusinessFragmentModule_GetDownloadableContentCacheFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static BusinessFragmentModule_GetDownloadableContentCacheFactory create(Provider<Context> contextProvider) {
        return new BusinessFragmentModule_GetDownloadableContentCacheFactory(contextProvider);
    }

    public static DownloadableContentCache getDownloadableContentCache(Context context) {
        // Inherits the main-thread rule, so calling get off the main thread throws
        // CalledFromWrongThreadException before this null check runs.
        return Preconditions.checkNotNull(BusinessFragmentModule.getDownloadableContentCache(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DownloadableContentCache get() {
        // The first call creates the cache and later calls return the same instance, whatever
        // context is provided.
        return getDownloadableContentCache(contextProvider.get());
    }
}
