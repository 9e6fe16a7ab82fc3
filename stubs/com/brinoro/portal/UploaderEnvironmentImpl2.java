// Stand-in for outside code: file upload service adapters, written from their callers.
package com.brinoro.portal;

import android.content.Context;

public class UploaderEnvironmentImpl2 {
    private final Context context;

    public UploaderEnvironmentImpl2(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
