// Stand-in for outside code: the analytics SDK core (records go to the log; no server), written from its callers.
package com.alibaba.analytics.core;

import android.content.Context;

import com.alibaba.analytics.core.db.DBMgr;

/** The analytics SDK's context and store. */
public class AnalyticsEnvironment {
    private static final AnalyticsEnvironment INSTANCE = new AnalyticsEnvironment();
    private Context context;
    private DBMgr dbMgr;

    public static AnalyticsEnvironment getInstance() {
        return INSTANCE;
    }

    public synchronized void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        dbMgr = null;
    }

    public Context getContext() {
        return context;
    }

    public synchronized DBMgr getDbMgr() {
        if (dbMgr == null && context != null) {
            dbMgr = new DBMgr(context);
        }
        return dbMgr;
    }
}
