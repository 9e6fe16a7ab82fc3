/*
 * Dagger component that builds the downloadable content catalog from a Context and TaopaiParams
 * supplied through its Builder, and injects that catalog into the music selection activity and
 * fragment. Builder.get checks that both values were set, then the constructor runs initialize,
 * which builds a provider graph. The two inputs become instance providers, the cache provider is
 * derived from the context, and the catalog provider combines context, data service, cache and
 * params. The catalog provider is wrapped in DoubleCheck, so every injection from one component
 * receives the same catalog instance.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.TPSelectMusicFragment;
import com.taobao.taopai.business.music2.TPSelectMusicFragment_MembersInjector;
import com.taobao.taopai.business.music2.TPSelectOtherMusicActivity;
import com.taobao.taopai.business.music2.TPSelectOtherMusicActivity_MembersInjector;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.DataService_Factory;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

public final class DaggerDownloadableContentComponent implements DownloadableContentComponent {
    public Provider<Context> setContextProvider;
    public Provider<DataService> dataServiceProvider;
    public Provider<DownloadableContentCache> getDownloadableContentCacheProvider;
    public Provider<TaopaiParams> setParamsProvider;
    public Provider<DownloadableContentCatalog> getDownloadableContentCatalogProvider;

    private DaggerDownloadableContentComponent(Context context, TaopaiParams params) {
        initialize(context, params);

    }

    public static DownloadableContentComponent.Builder builder() {
        return new Builder();
    }


    public final void initialize(final Context context, final TaopaiParams params) {
        this.setContextProvider = InstanceFactory.create(context);
        // SingleCheck keeps the first DataService it creates. The cache provider below is not
        // wrapped, so each get on it calls through to its factory.
        this.dataServiceProvider = SingleCheck.provider(DataService_Factory.create());
        this.getDownloadableContentCacheProvider =
                BusinessModule_GetDownloadableContentCacheFactory.create(setContextProvider);
        this.setParamsProvider = InstanceFactory.create(params);
        // The catalog depends on all four providers assigned above, so those assignments must come
        // first. DoubleCheck creates it lazily and thread-safely on the first injection and then
        // reuses it.
        this.getDownloadableContentCatalogProvider =
                DoubleCheck.provider(
                        BusinessModule_GetDownloadableContentCatalogFactory.create(
                                setContextProvider,
                                dataServiceProvider,
                                getDownloadableContentCacheProvider,
                                setParamsProvider));
    }

    @Override
    public void inject(TPSelectOtherMusicActivity selectOtherMusicActivity) {
        injectTPSelectOtherMusicActivity(selectOtherMusicActivity);
    }

    @Override
    public void inject(TPSelectMusicFragment tpSelectMusicFragment) {
        injectTPSelectMusicFragment(tpSelectMusicFragment);
    }

    /**
     * Calls get on the scoped catalog provider, so this activity and the fragment injected below
     * share one catalog. The instance is returned unchanged.
     */
    public final TPSelectOtherMusicActivity injectTPSelectOtherMusicActivity(
            TPSelectOtherMusicActivity instance) {
        TPSelectOtherMusicActivity_MembersInjector.injectCatalog(
                instance, getDownloadableContentCatalogProvider.get());
        return instance;
    }

    public final TPSelectMusicFragment injectTPSelectMusicFragment(TPSelectMusicFragment instance) {
        TPSelectMusicFragment_MembersInjector.injectCatalog(
                instance, getDownloadableContentCatalogProvider.get());
        return instance;
    }

    public static final class Builder implements DownloadableContentComponent.Builder {
        public Context setContext;

        public TaopaiParams setParams;

        private Builder() {}

        @Override
        public Builder setContext(Context context) {
            // Passing null throws at once. A setter that is never called leaves its field null,
            // which get() then reports.
            this.setContext = Preconditions.checkNotNull(context);
            return this;
        }

        @Override
        public Builder setParams(TaopaiParams params) {
            this.setParams = Preconditions.checkNotNull(params);
            return this;
        }

        @Override
        public DownloadableContentComponent get() {
            // Both setters must have been called first, otherwise checkBuilderRequirement throws
            // and names the missing type.
            Preconditions.checkBuilderRequirement(setContext, Context.class);
            Preconditions.checkBuilderRequirement(setParams, TaopaiParams.class);
            return new DaggerDownloadableContentComponent(setContext, setParams);
        }
    }
}
