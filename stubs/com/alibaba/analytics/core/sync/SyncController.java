// Stand-in for outside code: the analytics SDK core (records go to the log; no server), written from its callers.
package com.alibaba.analytics.core.sync;

/** Whether uploading is switched off; no upload server is reached in this build. */
public class SyncController {
    private static final SyncController INSTANCE = new SyncController();
    private volatile boolean syncDisabled;

    public static SyncController getInstance() {
        return INSTANCE;
    }

    public boolean isSyncDisabled() {
        return syncDisabled;
    }

    public void setSyncDisabled(boolean disabled) {
        syncDisabled = disabled;
    }
}
