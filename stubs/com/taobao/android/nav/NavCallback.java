// Stand-in for outside code: the app router's navigation API, written from its callers.
package com.taobao.android.nav;

/** Told by a nav filter when it has handled an intent itself. */
public interface NavCallback {
}
