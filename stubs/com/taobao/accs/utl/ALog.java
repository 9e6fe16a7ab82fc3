// Stand-in for outside code: push connection SDK, written from its callers.
package com.taobao.accs.utl;

public final class ALog {
    private static volatile boolean useTlog = true;

    private ALog() {
    }

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }
}
