/*
 * Single-method callback that PushSdk passes from PushConfig to PushRouter to ask whether the app
 * is in the foreground.
 */
package com.uc.push.export;

public interface ForegroundChecker {
  boolean isInForeground();
}
