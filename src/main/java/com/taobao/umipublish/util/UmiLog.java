/*
 * Sends messages either to the Android log or to TLog, under "UmiPublish" or a tag the caller
 * gives. Debug and info calls write only while IS_DEBUG is true, and this class sets it to true
 * and never reassigns it. Warn and error calls always go to TLog.
 */
package com.taobao.umipublish.util;

import android.util.Log;

import com.taobao.tao.log.TLog;

public class UmiLog {
  private static boolean IS_DEBUG = true;

  public static <T> void d(String message, T... params) {
    if (IS_DEBUG) {
      Log.d("UmiPublish", format(message, params));
    }
  }

  /**
   * A call that passes a single Throwable picks this overload over the varargs one, so the
   * throwable is logged with its stack trace instead of as text.
   */
  public static void e(String message, Throwable e) {
    TLog.loge("UmiPublish", message, e);
  }

  public static <T> void e(String message, T... params) {
    TLog.loge("UmiPublish", "UmiPublish", format(message, params));
  }

  public static <T> void i(String message, T... params) {
    if (IS_DEBUG) {
      Log.i("UmiPublish", format(message, params));
    }
  }

  /**
   * A null array returns the prefix alone. Otherwise the parameters follow ": " and are separated
   * by commas: format("upload", 1, "x") gives "upload: 1,x", and no parameters give "upload: ".
   */
  public static <T> String format(String prefix, T... params) {
    if (params == null) {
      return prefix;
    }
    StringBuilder sb = new StringBuilder(prefix + ": ");
    int length = params.length;
    for (int i = 0; i < length; i++) {
      sb.append(params[i]);
      if (i < length - 1) {
        sb.append(",");
      }
    }
    return sb.toString();
  }

  public static void w(String message, Throwable e) {
    TLog.logw("UmiPublish", message, e);
  }

  public static <T> void w(String message, T... params) {
    TLog.logw("UmiPublish", "UmiPublish", format(message, params));
  }

  /** Logs a tag and its message parts, joined by spaces. */
  public static void debug(String tag, String... messages) {
    if (IS_DEBUG) {
      Log.d(tag, join(messages));
    }
  }

  public static void info(String tag, String... messages) {
    if (IS_DEBUG) {
      Log.i(tag, join(messages));
    }
  }

  public static void warn(String tag, String... messages) {
    TLog.logw(tag, tag, join(messages));
  }

  public static void warn(String tag, String message, Exception e) {
    TLog.logw(tag, message, e);
  }

  public static void error(String tag, String... messages) {
    TLog.loge(tag, tag, join(messages));
  }

  public static void error(String tag, Exception e) {
    TLog.loge(tag, String.valueOf(e.getMessage()), e);
  }

  /**
   * A space is added only when the builder is already non-empty, so leading empty parts add no
   * space: joining "" and "a" gives "a". Null elements appear as "null".
   */
  private static String join(String[] parts) {
    if (parts == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (String p : parts) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(p);
    }
    return sb.toString();
  }
}
