// Stand-in for outside code: phone maker push services SDK, written from its callers. This device has
// no such service: connecting and switching messages on report failure.
package com.huawei.android.hms.agent.a.a;

/** Result of switching notification messages on or off. */
public interface b {
    void onResult(int result);
}
