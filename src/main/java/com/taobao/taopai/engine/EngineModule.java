/*
 * Loads native libraries in a fixed order: the C++ runtime, then the FFmpeg build, then the
 * caller's libraries. Each of the two shared dependencies is tried through LibraryLoader first,
 * with System.loadLibrary as the fallback.
 */
package com.taobao.taopai.engine;

import com.taobao.tixel.log.Logger;

public class EngineModule {
	private static final String TAG = "TPEngine";

	public static void initialize() {
		initialize("taopai-jni");
	}

	public static void initialize(String... libraries) {
		try {
			LibraryLoader.loadLibrary("c++_shared");
		} catch (Throwable ex) {
			System.loadLibrary("c++_shared");
		}
		try {
			LibraryLoader.loadLibrary("tbffmpeg");
		} catch(Throwable ex) {
			System.loadLibrary("tbffmpeg");
		}
		// Caller libraries load last, after their shared dependencies. A load failure here
		// propagates to the caller.
		for (String library : libraries) {
			System.loadLibrary(library);
		}
	}

	public static void initializeNoThrow() {
		try {
			initialize();
		} catch (Throwable ex) {
			Logger.error(TAG, "", ex);
		}
	}
}
