/*
 * Adapts RecorderModule.getFilterPanel to a Dagger Factory. Each get() takes a container view from
 * its provider and returns its pane_filter child.
 */
package com.taobao.taopai.business;

import android.view.View;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RecorderModule_GetFilterPanelFactory implements Factory<View> {
  private final Provider<View> contentProvider;

  public RecorderModule_GetFilterPanelFactory(Provider<View> contentProvider) {
    this.contentProvider = contentProvider;
  }

  public static RecorderModule_GetFilterPanelFactory create(Provider<View> contentProvider) {
    return new RecorderModule_GetFilterPanelFactory(contentProvider);
  }

  /**
   * A container without that child makes checkNotNull throw here instead of injecting null.
   */
  public static View getFilterPanel(View container) {
    return Preconditions.checkNotNull(RecorderModule.getFilterPanel(container), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public View get() {
    return getFilterPanel(contentProvider.get());
  }
}
