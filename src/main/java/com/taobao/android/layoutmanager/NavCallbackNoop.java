/*
 * A Nav.NavCallback that adds no behavior of its own.
 */
package com.taobao.android.layoutmanager;

import com.taobao.android.nav.Nav;

final class NavCallbackNoop implements Nav.NavCallback {

}
