/*
 * Dagger factory that supplies the function turning a TopicCallback into a TopicMediaAction,
 * delegating to RecorderModule.getTopicMediaActionCreator. On every get() the data service and
 * catalog are resolved through their providers. The parser is passed on as its Provider instead,
 * so the module can fetch parsers lazily or more than once. The static getTopicMediaActionCreator
 * lets the module method be called directly with the same null check.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.module.topic.RecordTemplateParser;
import com.taobao.taopai.business.module.topic.TopicMediaAction;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.tixel.api.function.TixelFunction;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RecorderModule_GetTopicMediaActionCreatorFactory
        implements Factory<TixelFunction<TopicMediaAction.TopicCallback, TopicMediaAction>> {
    public final Provider<RecordTemplateParser> parserProvider;

    public final Provider<DataService> dataServiceProvider;

    public final Provider<DownloadableContentCatalog> catalogProvider;

    public RecorderModule_GetTopicMediaActionCreatorFactory(
            Provider<RecordTemplateParser> parserProvider,
            Provider<DataService> dataServiceProvider,
            Provider<DownloadableContentCatalog> catalogProvider) {
        this.parserProvider = parserProvider;
        this.dataServiceProvider = dataServiceProvider;
        this.catalogProvider = catalogProvider;
    }

    @Override
    public TixelFunction<TopicMediaAction.TopicCallback, TopicMediaAction> get() {
        // Nothing is cached here: each get() calls the module method again. Any sharing of the
        // result has to come from a wrapper such as DoubleCheck around this factory.
        return getTopicMediaActionCreator(
                parserProvider, dataServiceProvider.get(), catalogProvider.get());
    }

    public static RecorderModule_GetTopicMediaActionCreatorFactory create(
            Provider<RecordTemplateParser> parserProvider,
            Provider<DataService> dataServiceProvider,
            Provider<DownloadableContentCatalog> catalogProvider) {
        return new RecorderModule_GetTopicMediaActionCreatorFactory(
                parserProvider, dataServiceProvider, catalogProvider);
    }

    public static TixelFunction<TopicMediaAction.TopicCallback, TopicMediaAction>
    getTopicMediaActionCreator(
            Provider<RecordTemplateParser> parserProvider,
            DataService dataService,
            DownloadableContentCatalog catalog) {
        // A null result from the module method becomes a NullPointerException with this message
        // instead of reaching the injected code.
        return Preconditions.checkNotNull(
                RecorderModule.getTopicMediaActionCreator(parserProvider, dataService, catalog),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
