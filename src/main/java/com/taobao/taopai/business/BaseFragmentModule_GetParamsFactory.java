/*
 * Dagger factory that hands out the TaopaiParams of an injected SocialRecordVideoFragment through
 * BaseFragmentModule.getParams.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BaseFragmentModule_GetParamsFactory implements Factory<TaopaiParams> {
    private final Provider<SocialRecordVideoFragment> fragmentProvider;

    public BaseFragmentModule_GetParamsFactory(Provider<SocialRecordVideoFragment> fragmentProvider) {
        this.fragmentProvider = fragmentProvider;
    }

    public static BaseFragmentModule_GetParamsFactory create(Provider<SocialRecordVideoFragment> fragmentProvider) {
        return new BaseFragmentModule_GetParamsFactory(fragmentProvider);
    }

    public static TaopaiParams getParams(SocialRecordVideoFragment fragment) {
        // A null mTaopaiParams makes this throw NullPointerException with this message instead of
        // injecting null.
        return Preconditions.checkNotNull(BaseFragmentModule.getParams(fragment), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TaopaiParams get() {
        // Each get reads the field again from the current fragment, so no value is cached in this
        // factory.
        return getParams(fragmentProvider.get());
    }
}
