/*
 * Adapts FragmentModule.getContentView to a Dagger Factory. Each get() takes the fragment from its
 * provider, looks up its content view and throws if the lookup yields null.
 */
package com.taobao.taopai.business;

import android.view.View;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentModule_GetContentViewFactory implements Factory<View> {
  private final Provider<Fragment> fragmentProvider;

  public FragmentModule_GetContentViewFactory(Provider<Fragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  public static FragmentModule_GetContentViewFactory create(Provider<Fragment> fragmentProvider) {
    return new FragmentModule_GetContentViewFactory(fragmentProvider);
  }

  /**
   * findViewById returns null when no android.R.id.content child exists. checkNotNull turns that
   * into a NullPointerException here rather than handing null to the injection site.
   */
  public static View getContentView(Fragment fragment) {
    return Preconditions.checkNotNull(FragmentModule.getContentView(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public View get() {
    return getContentView(fragmentProvider.get());
  }
}
