// Stand-in for outside code: phone maker push services SDK, written from its callers. This device has
// no such service: connecting and switching messages on report failure.
package com.huawei.android.hms.agent.a.a;

/** Result of switching normal messages on or off. */
public interface a {
    void onResult(int result);
}
