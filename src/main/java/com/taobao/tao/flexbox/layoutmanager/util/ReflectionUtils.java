package com.taobao.tao.flexbox.layoutmanager.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Finds a method by name (the first declared one of that name, made accessible), or reads a static
 * field of a class named by a string; null when there is none.
 */
public class ReflectionUtils {
    public static Method getMethod(String name, Class cls) {
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name)) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }

    public static Object getStaticField(String fieldName, String className) {
        try {
            Field f = Class.forName(className).getDeclaredField(fieldName);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
