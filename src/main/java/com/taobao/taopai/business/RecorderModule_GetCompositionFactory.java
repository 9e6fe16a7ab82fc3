/*
 * Adapts RecorderModule.getComposition to a Dagger Factory. Each get() reads the compositor from
 * its provider, asks it for its composition and throws NullPointerException if that is null.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.stage.Compositor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RecorderModule_GetCompositionFactory implements Factory<Composition0> {
  private final Provider<Compositor> compositorProvider;

  public RecorderModule_GetCompositionFactory(Provider<Compositor> compositorProvider) {
    this.compositorProvider = compositorProvider;
  }

  public static RecorderModule_GetCompositionFactory create(Provider<Compositor> compositorProvider) {
    return new RecorderModule_GetCompositionFactory(compositorProvider);
  }

  /**
   * Static entry point for callers that already hold a compositor. The same null check applies as
   * in get().
   */
  public static Composition0 getComposition(Compositor value) {
    return Preconditions.checkNotNull(RecorderModule.getComposition(value), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Composition0 get() {
    return getComposition(compositorProvider.get());
  }
}
