/*
 * Offers string helpers for MD5 hex digests, key:value list parsing, and number parsing with a
 * fallback.
 */
package com.taobao.umipublish.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class StringUtils2 {
  /**
   * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes, or null for null or empty
   * input. Masking turns byte -1 into "ff", and the padding turns 0x0a into "0a".
   */
  public static String md5(@Nullable String content) {
    if (TextUtils.isEmpty(content)) {
      return null;
    }
    try {
      byte[] data = content.getBytes("UTF-8");
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      byte[] array = md5.digest(data);
      StringBuilder sb = new StringBuilder();

      for (byte anArray : array) {
        String s = Integer.toHexString(((int) anArray) & 255);
        while (s.length() < 2) {
          s = "0" + s;
        }
        sb.append(s);
      }
      return sb.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static Map<String, String> parseKeyValuePairs(String params) {
    Map<String, String> map = new HashMap<>();
    if (TextUtils.isEmpty(params)) {
      return map;
    }
    // Pairs are split on commas, then on colons. Only pairs with exactly one colon are kept, so
    // "a" and "a:b:c" are dropped. Whitespace is not trimmed, and a repeated key keeps its last
    // value.
    String[] pairs = params.split(",");
    for (String pair : pairs) {
      String[] keyVal = pair.split(":");
      if (keyVal.length == 2) {
        map.put(keyVal[0], keyVal[1]);
      }
    }
    return map;
  }


  /**
   * A null or non-numeric string returns default_value after a warning is logged through UmiLog;
   * parseInt falls back the same way but only prints the stack trace.
   */
  public static long parseLong(String para, long default_value) {
    try {
      return Long.parseLong(para);
    } catch (Exception e) {
      UmiLog.w("StringUtil", e);
      return default_value;
    }
  }

  public static int parseInt(String para, int default_value) {
    int result = default_value;
    try {
      result = Integer.valueOf(para);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
}
