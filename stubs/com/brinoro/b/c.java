// Stand-in for outside code: the file upload service's environment adapter under its short name, written from its callers.
package com.brinoro.b;

import android.content.Context;

import com.brinoro.portal.UploaderEnvironmentImpl2;

/** {@link UploaderEnvironmentImpl2} under its short name. */
public class c extends UploaderEnvironmentImpl2 {
    public c(Context context) {
        super(context);
    }
}
