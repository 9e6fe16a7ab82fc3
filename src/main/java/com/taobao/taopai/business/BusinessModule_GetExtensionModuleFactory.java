/*
 * Supplies a possibly null ExtensionModule by taking an Activity and a TaopaiParams from two
 * providers and passing them to BusinessModule.getExtensionModule. Nothing is cached, so each
 * get() call runs the whole lookup again.
 */
package com.taobao.taopai.business;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.taobao.taopai.api.extension.ExtensionModule;
import com.taobao.taopai.business.common.model.TaopaiParams;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BusinessModule_GetExtensionModuleFactory
        implements Factory<ExtensionModule> {
    private final Provider<Activity> activityProvider;

    private final Provider<TaopaiParams> paramsProvider;

    public BusinessModule_GetExtensionModuleFactory(Provider<Activity> activityProvider, Provider<TaopaiParams> paramsProvider) {
        this.activityProvider = activityProvider;
        this.paramsProvider = paramsProvider;
    }

    public static BusinessModule_GetExtensionModuleFactory create(Provider<Activity> activityProvider, Provider<TaopaiParams> paramsProvider) {
        return new BusinessModule_GetExtensionModuleFactory(activityProvider, paramsProvider);
    }

    @Nullable
    public static ExtensionModule getExtensionModule(Activity activity, TaopaiParams params) {
        return BusinessModule.getExtensionModule(activity, params);}

    @Nullable
    @Override
    public ExtensionModule get() {
        // Both providers are resolved on every call, activity first and then params. A null result
        // from BusinessModule is returned as is, which is why get() is marked @Nullable.
        return getExtensionModule(activityProvider.get(), paramsProvider.get());
    }
}
