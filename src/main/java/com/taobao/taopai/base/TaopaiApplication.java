package com.taobao.taopai.base;

import android.content.Context;

/**
 * The application context of the recorder and editor pages, kept by the first page created.
 */
public class TaopaiApplication {

    private static Context sContext;

    public static void init(Context context) {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
