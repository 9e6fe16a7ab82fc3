/*
 * Background thread that sets up cross-process session syncing. It registers a
 * SessionActionReceiver and keeps it in the static SessionManager.receiver, loads this process's
 * session into memory, and then, if the session is valid, announces it to the app's other
 * processes.
 */
package com.taobao.login4android.session;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.thread.LoginThreadHelper;

class SessionReceiverInitThread extends Thread {

    final SessionManager sessionManager;
    SessionReceiverInitThread(SessionManager sessionManager, String name) {
        super(name);
        this.sessionManager = sessionManager;
    }

    @Override
    public void run() {
        SessionManager.receiver = new SessionActionReceiver(this);
        // 通过Action来过滤，只有指定Action的Intent才能被SessionActionReceiver处理
        IntentFilter filter = new IntentFilter();
        filter.addAction("NOTIFY_CLEAR_SESSION");
        filter.addAction("NOTIFY_SESSION_VALID");
        filter.addAction("NOTIFY_CLEAR_SESSION_COOKIES");
        // A registration failure is ignored and startup continues, so memory data is still loaded
        // even though no cross-process updates will arrive.
        try {
            // 动态注册SessionActionReceiver，参数filter用来指定SessionActionReceiver所接收的Intent的过滤条件
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                sessionManager.mContext.registerReceiver(SessionManager.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                sessionManager.mContext.registerReceiver(SessionManager.receiver, filter);
            }
        } catch (Exception e) {
        }
        sessionManager.initMemoryData();
        // session有效时广播通知
        if (sessionManager.checkSessionValid()) {
            try {
                Intent mIntent = new Intent("NOTIFY_SESSION_VALID");
                String processName = LoginThreadHelper.getCurProcessName(sessionManager.mContext);
                mIntent.putExtra("PROCESS_NAME", processName);
                // Setting the package keeps the broadcast within this app, matching the
                // not-exported receiver on newer Android versions.
                mIntent.setPackage(sessionManager.mContext.getPackageName());
                sessionManager.mContext.sendBroadcast(mIntent);
                LoginTLogAdapter.i("loginsdk.LoginSessionManager", "sendBroadcast: NOTIFY_SESSION_VALID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
