/*
 * Adapts RecorderModule.getVideoSource to a Dagger Factory. Each get() takes the compositor from
 * its provider and returns its VideoOutputExtension.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.VideoOutputExtension;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RecorderModule_GetVideoSourceFactory implements Factory<VideoOutputExtension> {
  private final Provider<Compositor> compositorProvider;

  public RecorderModule_GetVideoSourceFactory(Provider<Compositor> compositorProvider) {
    this.compositorProvider = compositorProvider;
  }

  public static RecorderModule_GetVideoSourceFactory create(Provider<Compositor> compositorProvider) {
    return new RecorderModule_GetVideoSourceFactory(compositorProvider);
  }

  /**
   * If the extension lookup yields null, checkNotNull throws NullPointerException with the given
   * message instead of injecting null.
   */
  public static VideoOutputExtension getVideoSource(Compositor value) {
    return Preconditions.checkNotNull(RecorderModule.getVideoSource(value), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public VideoOutputExtension get() {
    return getVideoSource(compositorProvider.get());
  }
}
