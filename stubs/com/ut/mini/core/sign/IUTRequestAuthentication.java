// Stand-in for outside code: the analytics SDK (events go to the log; no server), written from its callers.
package com.ut.mini.core.sign;

/** Signs uploads of analytics data. */
public interface IUTRequestAuthentication {
    String getAppkey();
}
