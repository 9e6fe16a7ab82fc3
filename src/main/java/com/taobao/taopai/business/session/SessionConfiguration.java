/*
 * Reads typed options from a string source. Every getter goes through getString(key), which turns
 * any exception thrown by the source into a logged null. The getters then fall back to the
 * option's default when the value is null, and parse it otherwise.
 */
package com.taobao.taopai.business.session;

import androidx.annotation.Nullable;

import com.taobao.tixel.option.BooleanOption;
import com.taobao.tixel.option.IntChoiceOption;
import com.taobao.tixel.option.IntOption;
import com.taobao.tixel.option.StringOption;
import com.taobao.tixel.api.function.TixelFunction;
import com.taobao.tixel.log.Logger;

import java.util.StringTokenizer;

public final class SessionConfiguration {
  private static final String TAG = "SessionConfig";

  private final TixelFunction<String, String> mSource;

  public SessionConfiguration(
      final TixelFunction<String, String> source
  ) {
    this.mSource = source;
  }

  /**
   * Only a missing value yields defaultValue; a present value is parsed even if no token matches,
   * which gives 0. Example: choices {"a","b"} with values {1,4}: "a,b" gives 5, "c" gives 0.
   */
  private int parseBitSet(
      final String key,
      final int defaultValue,
      final String[] choices,
      final int[] opts
  ) {
    final String val = this.getString(key);
    if (null == val) {
      return defaultValue;
    }

    return parseBitSet(val, choices, opts);
  }

  private static int parseBitSet(
      final String value,
      final String[] choices,
      final int[] opts
  ) {
    int options = 0;
    StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
    while (stringTokenizer.hasMoreTokens()) {
      final String opt = stringTokenizer.nextToken();
      // Uses the first choice equal to the token; tokens are not trimmed, so "a, b" gives only 1
      // because " b" matches nothing. choices and opts are read in step by index.
      for (int i = 0; i < choices.length; ++i) {
        if (choices[i].equals(opt)) {
          options |= opts[i];
          break;
        }
      }
    }
    return options;
  }

  public int getBitSet32(final IntChoiceOption opt) {
    return this.parseBitSet(opt.name, opt.defaultValue, opt.choices, opt.choiceValues);
  }

  public boolean getBoolean(final BooleanOption option) {
    return this.getBoolean(option, option.defaultValue);
  }

  public boolean getBoolean(final BooleanOption option, final boolean defaultValue) {
    final String value = this.getString(option.name);
    if (null != value) {
      try {
        // Boolean.parseBoolean does not throw; anything but "true" ignoring case gives false, so a
        // malformed value yields false, not defaultValue.
        return Boolean.parseBoolean(value);
      } catch (Throwable ex) {
        Logger.error(TAG, "failed to get boolean configuration", ex);
      }
    }
    return defaultValue;
  }

  public int getInteger(final IntOption option) {
    return this.getInteger(option, option.defaultValue);
  }

  public int getInteger(final IntOption option, final int defaultValue) {
    final String value = this.getString(option.name);
    if (null == value) {
      return defaultValue;
    }

    try {
      // A value that is not a plain decimal int, such as "12a", " 5" or an empty string, throws
      // NumberFormatException, which is logged before defaultValue is returned.
      return Integer.parseInt(value);
    } catch (Throwable ex) {
      Logger.error(TAG, "failed to get integer configuration", ex);
    }

    return defaultValue;
  }

  public TixelFunction<String, String> getSource() {
    return this.mSource;
  }

  public @Nullable String getString(
      final StringOption option
  ) {
    return this.getString(option, option.defaultValue);
  }

  public @Nullable String getString(
      final StringOption option,
      @Nullable final String defaultValue
  ) {
    // A null from the source, including a failed lookup, is replaced by defaultValue, which may
    // itself be null.
    String value = this.getString(option.name);
    if (null == value) {
      value = defaultValue;
    }
    return value;
  }

  public @Nullable String getString(
      final String key
  ) {
    try {
      // Any Throwable from the source is logged and reported as a null value.
      return this.mSource.apply(key);
    } catch (Throwable ex) {
      Logger.error(TAG, "failed to retrieve configuration", ex);
    }

    return null;
  }
}
