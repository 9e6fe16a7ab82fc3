package com.taobao.tixel.util.preference;

/**
 * Writes the app preferences; see {@link com.taobao.tixel.util.sp.PreferencesUtils}.
 */
public class PreferenceWriter extends com.taobao.tixel.util.sp.PreferencesUtils {
}
