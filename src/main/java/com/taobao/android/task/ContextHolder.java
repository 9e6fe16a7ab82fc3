/*
 * Holds a static base Context that package code, such as error reporting, reads through
 * getContext.
 */
package com.taobao.android.task;

import android.content.Context;

public class ContextHolder {

  static Context getContext() {
    return sContext;
  }

  // The base context
  private static Context sContext;

  private static int timeoutMillis = 3000;

  private static boolean enabled = true;
}
