/*
 * Formats messages with String.format and writes them to the Android log. Debug, info, verbose and
 * warn output is written only while the debuggable flag is set, and that flag is computed once
 * when the class loads. Error output is always written.
 */
package com.taobao.uikit.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DebugLog {
  public static boolean debuggable = isDebuggable();

  public static void d(String tag, String message, Object... args) {
    if (debuggable) {
      Log.d(tag, format(message, args));
    }
  }

  public static void e(String tag, String message, Object... args) {
    Log.e(tag, format(message, args));
  }

  public static void i(String tag, String message, Object... args) {
    if (debuggable) {
      Log.i(tag, format(message, args));
    }
  }

  /**
   * Reads the current application through reflection on ActivityThread and tests bit 0x2 of its
   * ApplicationInfo flags. Any reflection failure, or a null application, yields true, so logging
   * stays on whenever the check cannot run.
   */
  public static boolean isDebuggable() {
    Application application = null;
    try {
      Class<?> clazz = Class.forName("android.app.ActivityThread");
      Method method = clazz.getDeclaredMethod("currentActivityThread");
      Field field = clazz.getDeclaredField("mInitialApplication");
      field.setAccessible(true);
      Object activityThread = method.invoke(null);
      application = (Application) field.get(activityThread);
    } catch (Exception exception) {
      exception.printStackTrace();
      return true;
    }
    if (application == null) {
      return true;
    }
    ApplicationInfo applicationinfo = application.getApplicationInfo();
    return (applicationinfo.flags & 0x2) != 0;
  }

  /**
   * A null locale means no localization is applied; for example, format("%d items", 3) gives "3
   * items".
   */
  private static String format(String message, Object... args) {
    return String.format(null, message, args);
  }

  public static void v(String tag, String message, Object... args) {
    if (debuggable) {
      Log.v(tag, format(message, args));
    }
  }

  public static void w(String tag, String message, Object... args) {
    if (debuggable) {
      Log.w(tag, format(message, args));
    }
  }
}
