// Stand-in for outside code: the app router's navigation API, written from its callers.
package com.taobao.android.nav;

import android.content.Intent;

/**
 * A step that sees each intent before it is started: process returns false to stop the start.
 * A step whose skip() is true is passed over.
 */
public interface e {
    String name();

    boolean skip();

    boolean process(Intent intent, d callback);
}
