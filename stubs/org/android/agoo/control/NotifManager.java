// Stand-in for outside code: push SDK's token reporter, written from its callers. There is no push
// server on this machine, so tokens are only logged.
package org.android.agoo.control;

import android.content.Context;
import android.util.Log;

public class NotifManager {
    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public void reportThirdPushToken(String token, String type, boolean force) {
        Log.i("NotifManager", "third push token " + type + " " + token);
    }
}
