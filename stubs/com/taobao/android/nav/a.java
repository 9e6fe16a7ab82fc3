// Stand-in for outside code: the app router's navigation API, written from its callers.
package com.taobao.android.nav;

/** One component rule of a nav filter: nD checks the package, nE the class name. */
public interface a {
    boolean nD(String pkg);

    boolean nE(String className);
}
