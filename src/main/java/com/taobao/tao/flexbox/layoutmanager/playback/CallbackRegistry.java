/*
 * Keeps per-resolver callback lists and a cache of annotated methods looked up by alias. Both maps
 * are WeakHashMaps, so an entry goes away once its key is no longer strongly reachable.
 * clearForActivity drops entries sooner for resolvers whose context is the given activity. Access
 * to the callback map is synchronized on the class.
 */
package com.taobao.tao.flexbox.layoutmanager.playback;

import android.app.Activity;

import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class CallbackRegistry {

    /**
     * value 是一个 ArrayList<Object> 对象
     */
    static private WeakHashMap<BaseViewResolver, ArrayList<Object>> resolverCallbacks = new WeakHashMap<>();
    static private WeakHashMap<Class, HashMap<String, Method>> methodCache = new WeakHashMap<>();


    public static void clearForActivity(Activity activity) {
        /* 移除属于该 activity 的数据 */
        synchronized (CallbackRegistry.class) {
            Iterator<Map.Entry<BaseViewResolver, ArrayList<Object>>> iterator = resolverCallbacks.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<BaseViewResolver, ArrayList<Object>> next = iterator.next();
                if (next.getKey().getContext() == activity) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Stores a copy of callback, so later changes to the caller's list are not seen. A null
     * callback stores an empty list, and a repeat call replaces the old list.
     */
    public static void putCallbacks(BaseViewResolver resolver, ArrayList<Object> callback) {
        ArrayList<Object> list = new ArrayList<>();
        if (callback != null) {
            list.addAll(callback);
        }

        synchronized (CallbackRegistry.class) {
            resolverCallbacks.put(resolver, list);
        }
    }

    /**
     * Returns the stored list itself, or null for a resolver with no entry.
     */
    public static ArrayList<Object> getCallbacks(BaseViewResolver resolver) {
        synchronized (CallbackRegistry.class) {
            return resolverCallbacks.get(resolver);
        }
    }

    /**
     * Scans the public methods, inherited ones included, for a MethodAlias with this name; the
     * first match wins. Misses are cached as null too, so a second lookup of a missing alias skips
     * reflection.
     */
    public static Method getMethod(Class clazz, String alias) {
        HashMap<String, Method> map = methodCache.get(clazz);
        if (map != null && map.containsKey(alias)) {
            return map.get(alias);
        } else {
            Method[] methods = clazz.getMethods();
            for (Method method: methods) {
                MethodAlias methodAlias = method.getAnnotation(MethodAlias.class);
                if (methodAlias != null && methodAlias.name().equals(alias)) {
                    if (map == null) {
                        map = new HashMap<>();
                        methodCache.put(clazz, map);
                    }
                    map.put(alias, method);
                    return method;
                }
            }

            if (map == null) {
                map = new HashMap<>();
                methodCache.put(clazz, map);
            }
            map.put(alias, null);
        }

        return null;
    }
}
