/*
 * Holds one static, class-wide SparseArray of objects; clear empties it for every user.
 */
package com.taobao.umipublish.util;

import android.util.SparseArray;

public class ObjectCache {
  private static SparseArray<Object> cache = new SparseArray<>();

  public static void clear() {
    cache.clear();
  }
}
