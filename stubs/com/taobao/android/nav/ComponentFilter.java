// Stand-in for outside code: the app router's navigation API, written from its callers.
package com.taobao.android.nav;

/** One component rule of a nav filter: package and class name must both match. Callers use several names for the two checks. */
public interface ComponentFilter {
    boolean matchesPackage(String pkg);

    boolean matchesClassName(String className);

    default boolean packageNameFilter(String pkg) {
        return matchesPackage(pkg);
    }

    default boolean classNameFilter(String className) {
        return matchesClassName(className);
    }

    default boolean packageFilter(String pkg) {
        return matchesPackage(pkg);
    }

    default boolean classFilter(String className) {
        return matchesClassName(className);
    }

    default boolean matchPackage(String pkg) {
        return matchesPackage(pkg);
    }

    default boolean matchClassName(String className) {
        return matchesClassName(className);
    }
}
