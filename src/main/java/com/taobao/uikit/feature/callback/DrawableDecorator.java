package com.taobao.uikit.feature.callback;

import android.graphics.drawable.Drawable;

/**
 * Receives each new drawable instance and returns the drawable to use instead.
 */
public interface DrawableDecorator {
  /**
   * Asked when a new instance of a drawable used to be decorated with.
   *
   * @param drawable a new drawable instance
   * @return drawable decorated by caller.
   */
  Drawable decorateDrawable(Drawable drawable);
}
