/*
 * Runs a named template filter. A fixed set of names go to dedicated handler classes. Any other
 * name is resolved by reflection to a public static method on filterCls that carries
 * FilterAnnotation with a matching name. Reflective lookups are memoised per class in a
 * WeakHashMap, so a class can still be unloaded when nothing else holds it. findFilterMethod
 * matches by name and argument count, while getMethod matches by name alone, and both write into
 * the same per-class map.
 */
package com.taobao.tao.flexbox.layoutmanager.filter;

import com.taobao.tao.flexbox.layoutmanager.core.PathResolver;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public class FilterInvoker {
    /**
     * The outer key is the filter class. Inner keys are either name plus argument count or the
     * bare name, and a null value records a lookup that found nothing.
     */
    private static WeakHashMap<Class,HashMap<String,Method>> methodCache = new WeakHashMap<>();


    /**
     * Only the signal handler receives renderManager; every other built-in handler gets just
     * methodName and parambase. name must not be null, since equals is called on it.
     */
    public static Object invokeFilter(RenderManager renderManager, String name, Class filterCls, String methodName, List parambase) {
        if (name.equals("utils")) {

            return Utils.handleFilter(methodName, parambase);
        } else if (name.equals("array")) {
            return ArrayUtils.handleFilter(methodName, parambase);
        } else if (name.equals("string")) {

            return StringUtils.handleFilter(methodName, parambase);
        }if (name.equals("math")) {

            return MathUtils.handleFilter(methodName, parambase);
        } else if (name.equals("date")) {
            return DateFilters.handleFilter(methodName, parambase);
        }else if (name.equals("signal")) {
            return Signal.handleFilter(renderManager, methodName, parambase);
        }else if (name.equals("config")) {
            return OrangeUtils.handleFilter(methodName, parambase);
        }else if (name.equals("ab")) {
            return ABUtils.handleFilter(methodName, parambase);
        } else if (name.equals("theme")) {

            return ThemeUtils.handleFilter(methodName, parambase);
        }else{
            return invokeMethod(filterCls,methodName,parambase);
        }
    }

    /**
     * Example: parambase [a, b, resolver] gives len 2, so a two-parameter method is looked up and
     * called with [a, b]. A null or resolver-only list gives len 0, and the method is invoked with
     * a null argument array.
     */
    public static Object invokeMethod(Class cls, String methodName, List parambase) {
        int len = 0;
        if(parambase!=null){
            len = parambase.size();
            // a trailing PathResolver is not counted as a filter argument
            if(!parambase.isEmpty()&&parambase.get(parambase.size() - 1) instanceof PathResolver){
                len = parambase.size()-1;
            }
        }
        Method m = findFilterMethod(cls, methodName,len);
        if (m != null) {
            try {
                // The receiver is null, so the matched method must be static.
                return m.invoke(null, len>0?parambase.subList(0,len).toArray(new Object[len]):null);
            } catch (IllegalAccessException e) {
                Logger.e("handleFilter: " + e.getMessage());
            } catch (InvocationTargetException e) {
                Logger.e("handleFilter: " + e.getMessage());
            }
        }
        // Also reached when no method matches or the invocation throws; the exception is only
        // logged.
        return "";
    }

    public static Method findFilterMethod(Class<?> clazz, String name,int paramCount) {
        // Example: name "format" with two arguments uses key "format2", so overloads with other
        // argument counts get their own entries.
        String key = name+paramCount;
        HashMap<String,Method> methodHashMap = methodCache.get(clazz);
        if(methodHashMap!=null){
            Method method = methodHashMap.get(key);
            if(method!=null){
                return method;
            }
        }

        // getMethods covers only public methods, inherited ones included. The first annotated one
        // with the right parameter count wins.
        Method[] methods = clazz.getMethods();
        for (Method m : methods) {
            FilterAnnotation annotation = m.getAnnotation(FilterAnnotation.class);
            if (annotation != null && annotation.name().equals(name)) {
                if(m.getParameterTypes().length == paramCount) {
                    //缓存
                    if(methodHashMap==null){
                        methodHashMap = new HashMap<>();
                        methodCache.put(clazz,methodHashMap);
                    }
                    methodHashMap.put(key,m);
                    return m;
                }

            }
        }
        if(methodHashMap==null){
            methodHashMap = new HashMap<>();
            methodCache.put(clazz,methodHashMap);
        }
        methodHashMap.put(key, null);
        return null;
    }

    /**
     * Matches the first annotated public method with this name, whatever its parameter count.
     * containsKey lets a cached null answer a repeat miss without scanning again.
     */
    public static Method getMethod(Class<?> clazz,String name){
        HashMap<String,Method> methodHashMap = methodCache.get(clazz);
        if(methodHashMap!=null&& methodHashMap.containsKey(name)){
            return methodHashMap.get(name);
        }
        Method[] methods = clazz.getMethods();
        for(Method m : methods){
            FilterAnnotation annotation = m.getAnnotation(FilterAnnotation.class);
            if(annotation!=null&&annotation.name().equals(name)){
                if(methodHashMap==null){
                    methodHashMap = new HashMap<>();
                    methodCache.put(clazz,methodHashMap);
                }
                methodHashMap.put(name,m);
                return m;
            }
        }
        // misses are cached as null
        if(methodHashMap==null){
            methodHashMap = new HashMap<>();
            methodCache.put(clazz,methodHashMap);
        }
        methodHashMap.put(name, null);
        return null;
    }
}
