// Stand-in for outside code: the report sender (no report server in this build), written from its callers.
package com.alibaba.motu.tbrest;

import android.content.Context;

/** The report sender's REST side; context is the app context it was started with. */
public class RestService {
    private static final RestService INSTANCE = new RestService();
    public Context context;

    public static RestService getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
