package com.taobao.tixel.pifoundation.arch;

import android.content.Context;

/**
 * The application context, as held by {@link AppHolder}.
 */
public final class ContextProvider {

    public static final ContextProvider INSTANCE = new ContextProvider();

    private ContextProvider() {
    }

    public Context getContext() {
        return AppHolder.getContext();
    }
}
