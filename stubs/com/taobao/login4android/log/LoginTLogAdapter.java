// Stand-in for outside code: the sign-in SDK's log adapter, written from its callers. Writes to the app log.
package com.taobao.login4android.log;

import com.taobao.tao.log.TLog;

public final class LoginTLogAdapter {
    private LoginTLogAdapter() {
    }

    public static void d(String tag, String msg) {
        TLog.logd("login", tag, msg);
    }

    public static void i(String tag, String msg) {
        TLog.logi("login", tag, msg);
    }

    public static void e(String tag, String msg) {
        TLog.loge("login", tag, msg);
    }
}
