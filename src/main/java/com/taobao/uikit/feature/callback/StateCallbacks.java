package com.taobao.uikit.feature.callback;

/**
 * Both run after the superclass has already applied the new enabled or pressed state.
 */
public interface StateCallbacks {
  /**
   * Asked when view is going to being notified of an enabled status change and superclass
   * completes its main instructions.
   */
  void onEnabledChanged(boolean enabled);

  /**
   * Asked when view is going to being notified of a pressed status change and superclass completes
   * its main instructions.
   */
  void onPressedChanged(boolean pressed);
}
