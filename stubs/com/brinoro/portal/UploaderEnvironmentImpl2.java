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

    private int environment;

    /** 0 release, 1 pre-release, 2 daily. */
    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public int getEnvironment() {
        return environment;
    }

    /** The signed-in user the uploads belong to; none by default. */
    public String getUserId() {
        return "";
    }
}
