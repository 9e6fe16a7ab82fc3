/*
 * Returns a when it is non-null, otherwise b, which may also be null.
 */
package com.taobao.umipublish.util;

public class ObjectUtils {
  public static <T> T defaultIfNull(T a, T b) {
    return a != null ? a : b;
  }
}
