/*
 * Background thread that restores cookies in the session manager, reached through the receiver's
 * init thread, after a session from another process has been applied.
 */
package com.taobao.login4android.session;

import android.text.TextUtils;

import com.taobao.login4android.log.LoginTLogAdapter;

class CookieRecoverThread extends Thread {
    final SessionActionReceiver receiver;
    final String processName;

    CookieRecoverThread(SessionActionReceiver receiver, String name, String processName) {
        super(name);
        this.receiver = receiver;
        this.processName = processName;
    }

    @Override
    public void run() {
        // An empty process name also skips recovery, not only one containing ":channel".
        if (!TextUtils.isEmpty(processName) && !processName.contains(":channel")) {//非channel进程则需要恢复cookie
            LoginTLogAdapter.e("loginsdk.LoginSessionManager", "recoverCookie");
            receiver.initThread.sessionManager.recoverCookie();
        }
    }
}
