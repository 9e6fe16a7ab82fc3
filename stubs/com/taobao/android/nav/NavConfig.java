// Stand-in for outside code: the app router's navigation API, written from its callers.
package com.taobao.android.nav;

/** What a nav filter is created with. */
public interface NavConfig extends NavContext {
}
