// Stand-in for outside code: file upload service adapters, written from their callers.
package com.brinoro.portal;

import android.content.Context;

import com.brinoro.core.BaseUploader;

/** Settings of the default uploader instance (type 0): environment and signed-in user. */
public class UploaderEnvironmentImpl2 extends BaseUploader {
    private final Context context;

    public UploaderEnvironmentImpl2(Context context) {
        super(0);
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

    @Override
    public int getEnvironment() {
        return environment;
    }

    /** The signed-in user the uploads belong to; none by default. */
    public String getUserId() {
        return "";
    }
}
