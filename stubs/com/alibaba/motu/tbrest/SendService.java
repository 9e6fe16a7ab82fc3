// Stand-in for outside code: the report sender (no report server in this build), written from its callers.
package com.alibaba.motu.tbrest;

import android.content.Context;

/** The report sender; context is the app context it was started with. */
public class SendService {
    private static final SendService INSTANCE = new SendService();
    public Context context;

    public static SendService getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
