/*
 * Static helpers: calling a static method by class and method name through reflection, closing a
 * Closeable quietly, and turning a byte count into a coarse size label.
 */
package com.taobao.downloader.util;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Method;

public class LoaderUtil {

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            // Every failure is swallowed by the catch below and gives null. That includes an empty
            // name, a missing class or method, and an exception thrown by the target, so null
            // means "not found" as well as "returned null".
            if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)) {
                return null;
            }
            Class clazz = Class.forName(className);
            if (clazz == null) {
                return null;
            }
            Method method;
            if (parameterTypes != null) {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
            } else {
                method = clazz.getDeclaredMethod(methodName);
            }
            if (method != null) {
                method.setAccessible(true);
                if (args != null) {
                    return method.invoke(clazz, args);
                } else {
                    return method.invoke(clazz);
                }
            }
        } catch (Throwable e) {

        }
        return null;
    }

    public static void close(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                //do nothing.
            }
        }
    }
    /**
     * Buckets use 1024-byte units with exclusive upper bounds. Zero or negative gives "0", 1023
     * gives "<1k" and 10240 gives "10k<n<100k". From 1048576 up, whole megabytes are truncated, so
     * 3500000 bytes gives "3M".
     */
    public static String getSizeRange(long size) {
        if (size <= 0) {
            return "0";
        }
        if (size < 1 * 1024) {
            return "<1k";
        }
        if (size < 10 * 1024) {
            return "1k<n<10k";
        }
        if (size < 100 * 1024) {
            return "10k<n<100k";
        }
        if (size < 500 * 1024) {
            return "100k<n<500k";
        }
        if (size < 1024 * 1024) {
            return "500k<n<1M";
        } else {
            return size / (1024 * 1024) + "M";
        }
    }
}
