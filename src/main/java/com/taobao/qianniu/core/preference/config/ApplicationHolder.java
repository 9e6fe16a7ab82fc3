/*
 * Keeps one process-wide Application reference in an eagerly created singleton; getApplication
 * returns whatever setApplication stored last, and null before the first call, so early callers
 * must handle null.
 */
package com.taobao.qianniu.core.preference.config;

import android.app.Application;

public class ApplicationHolder {


    private static final ApplicationHolder instance = new ApplicationHolder();
    private Application mContext;

    private ApplicationHolder() {
    }

    public static ApplicationHolder getInstance() {
        return instance;
    }

    public Application getApplication() {
        return mContext;
    }

    /** Set when the preference kit starts (QnKVWrapper.initMmkv). */
    public void setApplication(Application application) {
        mContext = application;
    }
}
