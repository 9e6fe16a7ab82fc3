// Stand-in for outside code: the app router's navigation API, written from its callers.
package com.taobao.android.nav;

/** One entry of a nav processor's node list. */
public interface NavNode {
}
