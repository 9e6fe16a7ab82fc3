/*
 * Dagger factory that builds a downloadable content catalog from four providers by delegating to
 * BusinessModule.getDownloadableContentCatalog.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BusinessModule_GetDownloadableContentCatalogFactory implements Factory<DownloadableContentCatalog> {

    /**
     * The four providers are resolved on each get, in the order context, data service, cache,
     * params.
     */
    private final Provider<Context> contextProvider;
    private final Provider<DataService> dataServiceProvider;
    private final Provider<DownloadableContentCache> cacheProvider;
    private final Provider<TaopaiParams> paramsProvider;

    public BusinessModule_GetDownloadableContentCatalogFactory(Provider<Context> contextProvider, Provider<DataService> dataServiceProvider, Provider<DownloadableContentCache> cacheProvider, Provider<TaopaiParams> paramsProvider) {
        this.contextProvider = contextProvider;
        this.dataServiceProvider = dataServiceProvider;
        this.cacheProvider = cacheProvider;
        this.paramsProvider = paramsProvider;
    }

    public static BusinessModule_GetDownloadableContentCatalogFactory create(Provider<Context> contextProvider, Provider<DataService> dataServiceProvider, Provider<DownloadableContentCache> cacheProvider, Provider<TaopaiParams> paramsProvider) {
        return new BusinessModule_GetDownloadableContentCatalogFactory(contextProvider, dataServiceProvider, cacheProvider, paramsProvider);
    }

    /**
     * Static entry so generated code can build the catalog from values it already holds without
     * going through providers.
     */
    public static DownloadableContentCatalog getDownloadableContentCatalog(Context context, DataService dataService, DownloadableContentCache cache, TaopaiParams params) {
        return Preconditions.checkNotNull(BusinessModule.getDownloadableContentCatalog(context, dataService, cache, params), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DownloadableContentCatalog get() {
        // Resolving the cache provider may create the shared cache, which is allowed only on the
        // main thread.
        return getDownloadableContentCatalog(contextProvider.get(), dataServiceProvider.get(), cacheProvider.get(), paramsProvider.get());
    }
}
