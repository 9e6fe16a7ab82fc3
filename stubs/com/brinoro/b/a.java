// Stand-in for outside code: the file upload service's adapter bundle under its short name, written from its callers.
package com.brinoro.b;

import android.content.Context;

import com.brinoro.portal.UploaderDependencyImpl;

/** {@link UploaderDependencyImpl} under its short name. */
public class a extends UploaderDependencyImpl {
    public a(Context context, c environment, d log, e statistics) {
        super(context, environment, log, statistics);
    }
}
