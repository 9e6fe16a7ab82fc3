/*
 * Builds an editor object graph from three values given to the builder: an Activity, a
 * TaopaiParams and a SessionClient. The builder checks that all three were set. The constructor
 * keeps the session client as a plain field and wires providers in initialize. getFilterManager
 * then returns one FilterManager per component, created on first request from the activity, a
 * shared DataService, a downloadable-content cache and the params.
 */
package com.taobao.taopai.business;

import android.app.Activity;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.DataService_Factory;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.dlc.DownloadableContentCache;

import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

public final class DaggerEditorComponent implements EditorComponent {
    private Provider<Activity> setActivityProvider;

    private Provider<TaopaiParams> setParamsProvider;

    private final SessionClient setSessionClient;

    private Provider<DataService> dataServiceProvider;

    private Provider<DownloadableContentCache> getDownloadableContentCacheProvider;

    private Provider<FilterManager> newFilterManagerProvider;

    private DaggerEditorComponent(Activity setActivityParam, TaopaiParams setParamsParam, SessionClient setSessionClientParam) {
        this.setSessionClient = setSessionClientParam;
        initialize(setActivityParam, setParamsParam, setSessionClientParam);

    }

    public static EditorComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Providers are assigned in dependency order because each factory keeps the provider objects
     * passed to it when it is created. Moving a line above the provider it uses would hand that
     * factory a null. Nothing is resolved here; each object is created on its first get().
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Activity setActivityParam, final TaopaiParams setParamsParam, final SessionClient setSessionClientParam) {
        this.setActivityProvider = InstanceFactory.create(setActivityParam);
        // SingleCheck caches the DataService after its first get() but does not lock, so two
        // threads racing on the first call may each create one.
        this.dataServiceProvider = SingleCheck.provider(
                DataService_Factory.create());
        // The cache provider has no caching wrapper, so each get() on it goes back through its
        // factory.
        this.getDownloadableContentCacheProvider = BusinessModule_GetDownloadableContentCacheFactory.create((Provider) setActivityProvider);

        this.setParamsProvider = InstanceFactory.create(setParamsParam);
        // DoubleCheck memoizes under a lock, so every getFilterManager call on this component
        // returns the same FilterManager.
        this.newFilterManagerProvider = DoubleCheck.provider(
                EditorModule_NewFilterManagerFactory.create((Provider) setActivityProvider, dataServiceProvider, getDownloadableContentCacheProvider, setParamsProvider));
    }

    @Override
    public FilterManager getFilterManager() {
        return newFilterManagerProvider.get();
    }

    @Override
    public SessionClient getSessionClient() {
        return setSessionClient;
    }

    /**
     * Holds the three required values. Each setter throws NullPointerException on null and returns
     * this for chaining; setting a value twice keeps the last one.
     */
    private static final class Builder implements EditorComponent.Builder {
        private Activity setActivity;

        private TaopaiParams setParams;

        private SessionClient setSessionClient;

        @Override
        public EditorComponent get() {
            // Checks run in this order, and get() throws IllegalStateException for the first value
            // never set. Each successful call builds a new, independent component.
            Preconditions.checkBuilderRequirement(setActivity, Activity.class);
            Preconditions.checkBuilderRequirement(setParams, TaopaiParams.class);
            Preconditions.checkBuilderRequirement(setSessionClient, SessionClient.class);
            return new DaggerEditorComponent(setActivity, setParams, setSessionClient);
        }

        @Override
        public DaggerEditorComponent.Builder setActivity(Activity setActivityParam) {
            this.setActivity = Preconditions.checkNotNull(setActivityParam);
            return this;
        }

        @Override
        public DaggerEditorComponent.Builder setParams(TaopaiParams setParamsParam) {
            this.setParams = Preconditions.checkNotNull(setParamsParam);
            return this;
        }

        @Override
        public DaggerEditorComponent.Builder setSessionClient(SessionClient setSessionClientParam) {
            this.setSessionClient = Preconditions.checkNotNull(setSessionClientParam);
            return this;
        }
    }
}
