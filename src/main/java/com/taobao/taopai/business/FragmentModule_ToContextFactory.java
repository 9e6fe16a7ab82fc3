/*
 * Adapts the instance method FragmentModule.toContext to a Dagger Factory. Unlike the
 * static-method factories, it holds the module object and calls the method on it at every get().
 */
package com.taobao.taopai.business;

import android.content.Context;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentModule_ToContextFactory implements Factory<Context> {
  private final FragmentModule module;

  private final Provider<Fragment> fragmentProvider;

  public FragmentModule_ToContextFactory(FragmentModule module, Provider<Fragment> fragmentProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
  }

  public static FragmentModule_ToContextFactory create(FragmentModule module,
      Provider<Fragment> fragmentProvider) {
    return new FragmentModule_ToContextFactory(module, fragmentProvider);
  }

  /**
   * Fragment.getContext() is null while the fragment is not attached to a host. Calling this at
   * that point throws NullPointerException with the given message.
   */
  public static Context toContext(FragmentModule instance, Fragment fragment) {
    return Preconditions.checkNotNull(instance.toContext(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Context get() {
    return toContext(module, fragmentProvider.get());
  }
}
