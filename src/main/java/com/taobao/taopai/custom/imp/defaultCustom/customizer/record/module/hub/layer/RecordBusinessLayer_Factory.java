/*
 * Dagger factory that builds a RecordBusinessLayer from five providers: the content view,
 * fragment, params, recorder model and editor session. get pulls one value from each provider on
 * every call and passes them to newInstance, so each call yields a newly constructed layer rather
 * than a shared one. create only wraps the providers without calling any of them, so no value is
 * fetched until get runs.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.MediaEditorSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecordBusinessLayer_Factory implements Factory<RecordBusinessLayer> {
    private final Provider<View> contentViewProvider;
    private final Provider<Fragment> fragmentProvider;
    private final Provider<TaopaiParams> paramsProvider;
    private final Provider<RecorderModel> recorderModelProvider;
    private final Provider<MediaEditorSession> editorSessionProvider;

    public RecordBusinessLayer_Factory(Provider<View> contentViewProvider,
                       Provider<Fragment> fragmentProvider,
                       Provider<TaopaiParams> paramsProvider,
                       Provider<RecorderModel> recorderModelProvider,
                       Provider<MediaEditorSession> editorSessionProvider) {
        this.contentViewProvider = contentViewProvider;
        this.fragmentProvider = fragmentProvider;
        this.paramsProvider = paramsProvider;
        this.recorderModelProvider = recorderModelProvider;
        this.editorSessionProvider = editorSessionProvider;
    }

    @Override
    public RecordBusinessLayer get() {
        // Providers are queried in constructor-argument order. Each call runs the layer's whole
        // constructor setup again, including the customizer lookup and the filter and sticker
        // manager creation.
        return newInstance(contentViewProvider.get(), fragmentProvider.get(), paramsProvider.get(), recorderModelProvider.get(), editorSessionProvider.get());
    }

    public static RecordBusinessLayer_Factory create(Provider<View> contentViewProvider,
                                     Provider<Fragment> fragmentProvider,
                                     Provider<TaopaiParams> paramsProvider,
                                     Provider<RecorderModel> recorderModelProvider,
                                     Provider<MediaEditorSession> editorSessionProvider) {
        return new RecordBusinessLayer_Factory(contentViewProvider, fragmentProvider, paramsProvider, recorderModelProvider, editorSessionProvider);
    }

    /**
     * Builds the layer directly from values that are already at hand, with no providers involved.
     * get uses this after pulling its values.
     */
    public static RecordBusinessLayer newInstance(View contentView, Fragment fragment, TaopaiParams taopaiParams, RecorderModel recorderModel, MediaEditorSession mediaEditorSession) {
        return new RecordBusinessLayer(contentView, fragment, taopaiParams, recorderModel, mediaEditorSession);
    }
}
