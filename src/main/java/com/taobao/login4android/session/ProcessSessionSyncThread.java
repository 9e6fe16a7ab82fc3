/*
 * Background thread that replaces this process's in-memory session with one sent by another
 * process. It clears memory data, rebuilds it from the session JSON, and then restores cookies if
 * a cookie string was stored and the "process_cookie_sync" switch is on. The receiver sets
 * mCookieStr before starting this thread, and that field is what the cookie check reads.
 */
package com.taobao.login4android.session;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.utils.LoginSwitch;

class ProcessSessionSyncThread extends Thread {
    final SessionActionReceiver receiver;
    final String sessionJson;
    final String processName;

    ProcessSessionSyncThread(SessionActionReceiver receiver, String name, String sessionJson, String processName) {
        super(name);
        this.receiver = receiver;
        this.sessionJson = sessionJson;
        this.processName = processName;
    }

    @Override
    public void run() {
        //清理内存
        receiver.initThread.sessionManager.clearMemoryData();

        //将回传的json数据解析为SessionParams，并存入内存
        if(!TextUtils.isEmpty(sessionJson)){
            // An empty session JSON leaves the memory data cleared, with nothing reloaded.
            SessionParams sessionParams = JSON.parseObject(sessionJson, SessionParams.class);
            receiver.initThread.sessionManager.initChildProcessMemoryData(sessionParams);
        }
        //需要替换cookie到各子进程
        if (!TextUtils.isEmpty(receiver.initThread.sessionManager.mCookieStr) && LoginSwitch.getSwitch("process_cookie_sync","false")) {
            if (!TextUtils.isEmpty(processName) && !processName.contains(":channel")) {//非channel进程则需要恢复cookie
                LoginTLogAdapter.e("loginsdk.LoginSessionManager", "recoverCookie");
                receiver.initThread.sessionManager.recoverCookie();
            }
        }
    }
}
