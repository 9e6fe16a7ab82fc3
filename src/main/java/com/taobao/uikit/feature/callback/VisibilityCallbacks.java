/*
 * Callback pair for when something is shown and hidden.
 */
package com.taobao.uikit.feature.callback;

public interface VisibilityCallbacks {
  void onShow();

  void onHide();
}
