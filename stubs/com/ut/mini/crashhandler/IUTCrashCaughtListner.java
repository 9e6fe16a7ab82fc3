// Stand-in for outside code: the analytics SDK (events go to the log; no server), written from its callers.
package com.ut.mini.crashhandler;

import java.util.Map;

/** Asked for extra fields when a crash is caught. */
public interface IUTCrashCaughtListner {
    Map<String, String> onCrashCaught(Thread thread, Throwable throwable);
}
