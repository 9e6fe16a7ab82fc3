// Stand-in for outside code: the app router's navigation API, written from its callers.
package com.taobao.android.nav;

/** One component rule of a nav filter: package and class name must both match. */
public interface NavComponentFilter {
    boolean packageNameFilter(String pkg);

    boolean classNameFilter(String className);
}
