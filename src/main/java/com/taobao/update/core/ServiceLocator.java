/*
 * Keeps two static maps keyed by a type name, one holding shared instances and one holding classes
 * to construct on demand. The register methods fill them, keying each entry by every directly
 * implemented interface or, with none, by the superclass name; resolve reads them back.
 * Registration must come before lookup, and a later entry under the same key replaces the earlier
 * one.
 */
package com.taobao.update.core;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * A service locator class, remember to register instance and classes
 */
public class ServiceLocator {

    private static Map<String, Object> instances = new HashMap<String, Object>();
    private static Map<String, Class> classes = new HashMap<String, Class>();

    @SuppressWarnings("unchecked")
    public static final <T extends Object> T getService(Class<T> interfaze) {
        return resolve(interfaze.getName(), interfaze);
    }

    /**
     * register a singleton instance
     */
    public static void registerInstance(Object instance) {
        Class clazz = instance.getClass();
        Class[] interfaces = clazz.getInterfaces();
        // getInterfaces lists only interfaces the class itself declares, so one inherited through
        // a superclass is not used as a key; one object may end up under several keys.
        if (interfaces != null && interfaces.length > 0) {
            for (Class intf : interfaces) {
                classes.put(intf.getName(), clazz);
                instances.put(intf.getName(), instance);
            }
        } else {
            classes.put(clazz.getSuperclass().getName(), clazz);
            instances.put(clazz.getSuperclass().getName(), instance);
        }
    }

    /**
     * register classes under their interfaces, or under their superclass if they have none
     * getService will create a new instance every time
     */
    public static void registerClasses(Class... classList) {
        for (Class clazz : classList) {
            Class[] interfaces = clazz.getInterfaces();
            if (interfaces != null && interfaces.length > 0) {
                for (Class intf : interfaces) {
                    classes.put(intf.getName(), clazz);
                }
            } else {
                classes.put(clazz.getSuperclass().getName(), clazz);
            }
        }
    }

    public static void registerClass(String key, Class value) {
        classes.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public static final <T> T resolve(String key, Class<T> interfaze) {
        // Instances win over classes, so a key filled by registerInstance keeps returning that
        // same object even if a class is later mapped to it.
        T ret = (T) instances.get(key);

        if (ret != null) {
            return ret;
        } else {
            Class<? extends T> clazz = classes.get(key);
            if (clazz == null) {
                return null;
            } else {
                try {
                    // Needs a public no-argument constructor and builds a fresh object on every
                    // call; a missing constructor or one that throws is logged and yields null,
                    // the same as an unknown key.
                    Constructor<? extends T> constructor = clazz.getConstructor();
                    return constructor.newInstance();
                } catch (Exception e) {
                    Log.e("bf", "get Instance exception ", e);
                    return null;
                }
            }
        }
    }
}
