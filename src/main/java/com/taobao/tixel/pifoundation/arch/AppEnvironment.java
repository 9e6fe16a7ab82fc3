/*
 * Each getter reads AppHolder on every call, so it throws until AppHolder.init has run.
 */
package com.taobao.tixel.pifoundation.arch;

import android.app.Application;
import android.content.Context;

/**
 * The running application, as held by {@link AppHolder}.
 */
public final class AppEnvironment {

    public static final AppEnvironment instance = new AppEnvironment();

    /**
     * INSTANCE is the same object as instance, for callers using either name.
     */
    public static final AppEnvironment INSTANCE = instance;

    private AppEnvironment() {
    }

    public Context getContext() {
        return AppHolder.getContext();
    }

    public Application getApplication() {
        return AppHolder.getApplication();
    }
}
