/*
 * Declares one contract for holders of views of type T: they must be able to clear their features.
 */
package com.taobao.uikit.utils;

import android.view.View;

public interface FeatureHolder<T extends View> {

  /**
   * Clears all features
   */
  public void clearFeatures();

}
