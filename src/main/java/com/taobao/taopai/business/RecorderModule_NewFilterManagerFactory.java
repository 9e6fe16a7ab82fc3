/*
 * Adapts RecorderModule.newFilterManager to a Dagger Factory. It keeps one Provider per argument,
 * and at every get() it reads all four, builds a manager through the static method and throws if
 * the result is null. Nothing is cached, so each get() returns a newly constructed FilterManager.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RecorderModule_NewFilterManagerFactory implements Factory<FilterManager> {
  private final Provider<Context> contextProvider;

  private final Provider<TaopaiParams> paramsProvider;

  private final Provider<DownloadableContentCache> cacheProvider;

  private final Provider<DataService> dataServiceProvider;

  /**
   * Only stores the providers. None of them is called until get() runs.
   */
  public RecorderModule_NewFilterManagerFactory(Provider<Context> contextProvider,
                                                Provider<TaopaiParams> paramsProvider, Provider<DownloadableContentCache> cacheProvider,
                                                Provider<DataService> dataServiceProvider) {
    this.contextProvider = contextProvider;
    this.paramsProvider = paramsProvider;
    this.cacheProvider = cacheProvider;
    this.dataServiceProvider = dataServiceProvider;
  }

  public static RecorderModule_NewFilterManagerFactory create(Provider<Context> contextProvider,
                                                              Provider<TaopaiParams> paramsProvider, Provider<DownloadableContentCache> cacheProvider,
                                                              Provider<DataService> dataServiceProvider) {
    return new RecorderModule_NewFilterManagerFactory(contextProvider, paramsProvider, cacheProvider, dataServiceProvider);
  }

  /**
   * Argument order is context, params, cache, data service, matching RecorderModule.
   * EditorModule's factory instead takes the data service second and the params last.
   */
  public static FilterManager newFilterManager(Context context, TaopaiParams taopaiParams,
      DownloadableContentCache dataCache, DataService dataService) {
    return Preconditions.checkNotNull(RecorderModule.newFilterManager(context, taopaiParams, dataCache, dataService), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FilterManager get() {
    // Providers are read left to right in argument order, so a provider that throws stops the
    // later ones from being called.
    return newFilterManager(contextProvider.get(), paramsProvider.get(), cacheProvider.get(), dataServiceProvider.get());
  }
}
