// Stand-in for outside code: the security guard SDK (its encrypted key store is native and not in this build), written from its callers.
package com.alibaba.wireless.security.open.middletier.fc;

import java.util.HashMap;

/** Told before and after flow control handles a request. */
public interface IFCActionCallback {
    void onPreAction(long taskId, boolean isRetry);

    void onAction(long taskId, FCAction.FCMainAction action, long subAction, HashMap map);
}
