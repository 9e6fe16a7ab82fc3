package com.taobao.tixel.util.prefs;

/**
 * Another name for {@link com.taobao.tixel.util.sp.PreferencesUtils}.
 */
public class PreferenceUtils extends com.taobao.tixel.util.sp.PreferencesUtils {
}
