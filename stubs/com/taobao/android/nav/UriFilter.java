// Stand-in for outside code: the app router's navigation API, written from its callers.
package com.taobao.android.nav;

import android.net.Uri;

/** One URI rule of a nav filter: all four checks must pass for the rule to match. */
public interface UriFilter {
    boolean schemeFilter(String scheme);

    boolean hostFilter(String host);

    boolean pathFilter(String path);

    boolean queryFilter(Uri uri);
}
