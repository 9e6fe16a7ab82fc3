package com.taobao.tixel.pifoundation.util.storage;

/**
 * Hands out named preferences files; see {@link PrefsProvider}.
 */
public class SharedPreferencesUtil extends PrefsProvider {
}
