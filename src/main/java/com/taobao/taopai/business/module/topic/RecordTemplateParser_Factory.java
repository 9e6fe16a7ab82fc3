/*
 * Dagger factory that builds a RecordTemplateParser from a context provider and a content catalog
 * provider. Each get() reads both providers and constructs a new parser, and create is the static
 * way to build the factory.
 */
package com.taobao.taopai.business.module.topic;

import android.content.Context;

import com.taobao.taopai.dlc.DownloadableContentCatalog;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecordTemplateParser_Factory implements Factory<RecordTemplateParser> {
    public final Provider<Context> contextProvider;

    public final Provider<DownloadableContentCatalog> catalogProvider;


    public RecordTemplateParser_Factory(Provider<Context> contextProvider, Provider<DownloadableContentCatalog> catalogProvider) {
        this.contextProvider = contextProvider;
        this.catalogProvider = catalogProvider;
    }

    @Override
    public RecordTemplateParser get() {
        // Both providers are queried on every call, so each parser gets whatever they supply at
        // that moment.
        return new RecordTemplateParser(contextProvider.get(), catalogProvider.get());
    }

    public static RecordTemplateParser_Factory create(Provider<Context> contextProvider, Provider<DownloadableContentCatalog> catalogProvider) {
        return new RecordTemplateParser_Factory(contextProvider, catalogProvider);
    }


}
