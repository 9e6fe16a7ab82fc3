// Stand-in for outside code: phone maker push services SDK, written from its callers. This device has
// no such service: connecting and switching messages on report failure.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int result);
}
