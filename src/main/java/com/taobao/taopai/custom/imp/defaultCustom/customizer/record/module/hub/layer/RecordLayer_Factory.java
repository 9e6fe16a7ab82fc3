/*
 * Builds RecordLayer instances for a Dagger graph. The constructor stores five providers. Each
 * get() call pulls one value from every provider and passes them to newInstance, which calls the
 * RecordLayer constructor in the order content view, fragment, params, recorder model, editor
 * session.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.MediaEditorSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecordLayer_Factory implements Factory<RecordLayer> {
  private final Provider<View> contentViewProvider;

  private final Provider<Fragment> fragmentProvider;

  private final Provider<TaopaiParams> paramsProvider;

  private final Provider<RecorderModel> recorderModelProvider;

  private final Provider<MediaEditorSession> editorSessionProvider;

  public RecordLayer_Factory(Provider<View> contentViewProvider, Provider<Fragment> fragmentProvider,
      Provider<TaopaiParams> paramsProvider, Provider<RecorderModel> recorderModelProvider,
      Provider<MediaEditorSession> editorSessionProvider) {
    this.contentViewProvider = contentViewProvider;
    this.fragmentProvider = fragmentProvider;
    this.paramsProvider = paramsProvider;
    this.recorderModelProvider = recorderModelProvider;
    this.editorSessionProvider = editorSessionProvider;
  }

  @Override
  public RecordLayer get() {
    // The providers are queried again on every call, so whether two RecordLayer objects share a
    // view or session depends on how each provider is scoped, not on this factory.
    return newInstance(contentViewProvider.get(), fragmentProvider.get(), paramsProvider.get(), recorderModelProvider.get(), editorSessionProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it keeps no cache, so two calls give two
   * independent factories.
   */
  public static RecordLayer_Factory create(Provider<View> contentViewProvider,
      Provider<Fragment> fragmentProvider, Provider<TaopaiParams> paramsProvider,
      Provider<RecorderModel> recorderModelProvider, Provider<MediaEditorSession> editorSessionProvider) {
    return new RecordLayer_Factory(contentViewProvider, fragmentProvider, paramsProvider, recorderModelProvider, editorSessionProvider);
  }

  /**
   * Lets callers build a RecordLayer from already resolved values without going through any
   * provider.
   */
  public static RecordLayer newInstance(View contentView, Fragment fragment, TaopaiParams params,
      RecorderModel recorderModel, MediaEditorSession editorSession) {
    return new RecordLayer(contentView, fragment, params, recorderModel, editorSession);
  }
}
