// Stand-in for outside code: native JavaScript engine binding, written from its callers. The native
// library is not available here: soLoaded stays false, so the runtime refuses to start, and every
// engine call throws.
package com.taobao.hyengine.hyquickjs;

import java.lang.reflect.Type;

public final class QuickJS {
    public static final boolean soLoaded = false;

    private QuickJS() {
    }

    private static UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("QuickJS native library not available");
    }

    public static long createRuntime() { throw unavailable(); }
    public static void destroyRuntime(long runtime) { throw unavailable(); }
    public static long createContext(long runtime) { throw unavailable(); }
    public static void destroyContext(long context) { throw unavailable(); }
    public static void registerContext(Object scriptContext) { throw unavailable(); }
    public static void releaseContextResources(long context) { throw unavailable(); }
    public static void addTimerSupport(long context) { throw unavailable(); }
    public static long evaluate(long context, String source, String name, int flags) { throw unavailable(); }
    public static int executePendingJob(long context) { throw unavailable(); }
    public static void executeTimeout(long context) { throw unavailable(); }
    public static long getGlobalObject(long context) { throw unavailable(); }
    public static long createValueArray(long context) { throw unavailable(); }
    public static long createValueObject(long context) { throw unavailable(); }
    public static long createValueBoolean(long context, boolean value) { throw unavailable(); }
    public static long createValueInt(long context, int value) { throw unavailable(); }
    public static long createValueFloat64(long context, double value) { throw unavailable(); }
    public static long createValueString(long context, String value) { throw unavailable(); }
    public static long createValueUndefined(long context) { throw unavailable(); }
    public static long createValueNull(long context) { throw unavailable(); }
    public static long createValueFunction(long context, Object scriptContext, Object target, String method,
                                           String signature, Class<?> returnType, Type[] argTypes, boolean isStatic) {
        throw unavailable();
    }
    public static void destroyValue(long context, long handle) { throw unavailable(); }
    public static int getValueTag(long handle) { throw unavailable(); }
    public static boolean getValueBoolean(long handle) { throw unavailable(); }
    public static int getValueInt(long handle) { throw unavailable(); }
    public static double getValueFloat64(long handle) { throw unavailable(); }
    public static String getValueString(long context, long handle) { throw unavailable(); }
    public static long getValueProperty(long context, long handle, String key) { throw unavailable(); }
    public static long getValueProperty(long context, long handle, int index) { throw unavailable(); }
    public static boolean setValueProperty(long context, long handle, String key, long value) { throw unavailable(); }
    public static boolean setValueProperty(long context, long handle, int index, long value) { throw unavailable(); }
    public static boolean isValueArray(long context, long handle) { throw unavailable(); }
    public static boolean isValueFunction(long context, long handle) { throw unavailable(); }
    public static long invokeValueFunction(long context, long function, long thisHandle, long[] args) { throw unavailable(); }
}
