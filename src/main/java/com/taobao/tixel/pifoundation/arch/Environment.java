package com.taobao.tixel.pifoundation.arch;

import android.content.Context;

/**
 * The application context, as held by {@link AppHolder}.
 */
public final class Environment {

    private Environment() {
    }

    public static Context getContext() {
        return AppHolder.getContext();
    }
}
