/*
 * Static logging entry points whose bodies are all empty, so every call, dump included, returns
 * without output; callers such as GpuChecks.fail therefore log nothing here.
 */
package com.taobao.gpuviewx;

import java.util.HashSet;

public final class GpuLog {
    private static final HashSet<String> loggedTags = new HashSet();

    public static <T> void e(String tag, T... message) {
    }

    public static <T> void i(String tag, T... message) {
    }

    public static <T> void d(String tag, T... message) {

    }

    public static <T> void w(String tag, T... message) {

    }

    public static <T> void debug(String tag, T... message) {
    }

    public static <T> void error(String tag, T... message) {
    }

    public static void dump(float[] floats) {
    }
}
