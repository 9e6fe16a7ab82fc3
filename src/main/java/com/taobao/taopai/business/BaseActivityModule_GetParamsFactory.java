/*
 * Dagger factory that hands out the TaopaiParams of an injected BaseActivity through
 * BaseActivityModule.getParams.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BaseActivityModule_GetParamsFactory implements Factory<TaopaiParams> {
    private final Provider<BaseActivity> activityProvider;

    public BaseActivityModule_GetParamsFactory(Provider<BaseActivity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static BaseActivityModule_GetParamsFactory create(Provider<BaseActivity> activityProvider) {
        return new BaseActivityModule_GetParamsFactory(activityProvider);
    }

    public static TaopaiParams getParams(BaseActivity activity) {
        // A null mTaopaiParams makes this throw NullPointerException with this message instead of
        // injecting null.
        return Preconditions.checkNotNull(BaseActivityModule.getParams(activity), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TaopaiParams get() {
        // Each get reads the field again from the current activity, so later changes to
        // mTaopaiParams are seen.
        return getParams(activityProvider.get());
    }
}
