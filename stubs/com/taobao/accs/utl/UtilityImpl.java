// Stand-in for outside code: push connection SDK, written from its callers.
package com.taobao.accs.utl;

import android.content.Context;

public class UtilityImpl {
    public static boolean isMainProcess(Context context) {
        return AdapterUtilityImpl.isMainProcess(context);
    }
}
