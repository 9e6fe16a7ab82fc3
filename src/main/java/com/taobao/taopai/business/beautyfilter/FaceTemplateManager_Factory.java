/*
 * Lets the dependency graph build FaceTemplateManager. create wraps a context provider. get() asks
 * that provider for the context on each call, not at construction, and passes it on to
 * newInstance.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() builds a new FaceTemplateManager for the context the provider gives.
 */
public final class FaceTemplateManager_Factory implements Factory<FaceTemplateManager> {
    private final Provider<? extends Context> contextProvider;

    public FaceTemplateManager_Factory(Provider<? extends Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public FaceTemplateManager get() {
        return newInstance(contextProvider.get());
    }

    public static FaceTemplateManager_Factory create(Provider<? extends Context> contextProvider) {
        return new FaceTemplateManager_Factory(contextProvider);
    }

    /**
     * Static entry point for code that holds a context directly, without a provider.
     */
    public static FaceTemplateManager newInstance(Context context) {
        return new FaceTemplateManager(context);
    }
}
