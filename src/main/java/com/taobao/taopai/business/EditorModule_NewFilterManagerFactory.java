/*
 * Adapts EditorModule.newFilterManager to Dagger's Factory. It keeps one Provider per argument,
 * and on each get() it pulls a value from every provider, builds a manager through the static
 * method and rejects a null result.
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

public final class EditorModule_NewFilterManagerFactory implements Factory<FilterManager> {
  private final Provider<Context> contextProvider;

  private final Provider<DataService> dataServiceProvider;

  private final Provider<DownloadableContentCache> cacheProvider;

  private final Provider<TaopaiParams> paramsProvider;

  /**
   * Only stores the providers. None of them is called until get() runs.
   */
  public EditorModule_NewFilterManagerFactory(Provider<Context> contextProvider,
                                              Provider<DataService> dataServiceProvider, Provider<DownloadableContentCache> cacheProvider, Provider<TaopaiParams> paramsProvider) {
    this.contextProvider = contextProvider;
    this.dataServiceProvider = dataServiceProvider;
    this.cacheProvider = cacheProvider;
    this.paramsProvider = paramsProvider;
  }

  public static EditorModule_NewFilterManagerFactory create(Provider<Context> contextProvider,
                                                            Provider<DataService> dataServiceProvider, Provider<DownloadableContentCache> cacheProvider, Provider<TaopaiParams> paramsProvider) {
    return new EditorModule_NewFilterManagerFactory(contextProvider, dataServiceProvider, cacheProvider, paramsProvider);
  }

  /**
   * Static path that needs no factory instance. Preconditions.checkNotNull throws
   * NullPointerException with the given message if the module returns null, so callers never
   * receive null from here.
   */
  public static FilterManager newFilterManager(Context context, DataService dataService,
      DownloadableContentCache downloadableContentCache, TaopaiParams taopaiParams) {
    return Preconditions.checkNotNull(EditorModule.newFilterManager(context, dataService, downloadableContentCache, taopaiParams), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FilterManager get() {
    // Provider values are passed in the module's parameter order: context, data service, cache,
    // params. Java evaluates them left to right, so a provider that throws stops the later ones
    // from being called.
    return newFilterManager(contextProvider.get(), dataServiceProvider.get(), cacheProvider.get(), paramsProvider.get());
  }
}
