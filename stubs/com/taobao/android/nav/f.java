// Stand-in for outside code: the app router's navigation API, written from its callers.
package com.taobao.android.nav;

import android.content.Intent;
import android.net.Uri;

/** Decides whether an intent is one its owner handles. */
public abstract class f {
    protected final e context;

    public f(e context) {
        this.context = context;
    }

    public abstract boolean filter(Intent intent, d callback);

    /** The URI as given; null stays null. */
    protected Uri getUriCompat(Uri uri) {
        return uri;
    }
}
