/*
 * Handles session broadcasts from the app's other processes and brings this process's memory in
 * line with them. A "NOTIFY_CLEAR_SESSION" intent carries new session JSON. It is applied inline
 * with a background cookie recovery, or entirely on a ProcessSessionSyncThread when the
 * "enableSyncProcessFromFile" switch is off. A "NOTIFY_CLEAR_SESSION_COOKIES" intent either clears
 * memory data and child-process cookies or passes an encrypted cookie list to a CookieSyncThread.
 * Intents whose "PROCESS_NAME" extra equals this process's name are ignored, so a process never
 * acts on its own broadcast.
 */
package com.taobao.login4android.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.thread.LoginThreadHelper;
import com.taobao.login4android.utils.LoginSwitch;

class SessionActionReceiver extends BroadcastReceiver {

    final SessionReceiverInitThread initThread;
    SessionActionReceiver(SessionReceiverInitThread initThread){
        this.initThread = initThread;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String processName = LoginThreadHelper.getCurProcessName(initThread.sessionManager.mContext);
        try {
            if (intent != null && TextUtils.equals(intent.getAction(), "NOTIFY_CLEAR_SESSION")) {
                LoginTLogAdapter.e("loginsdk.LoginSessionManager", "receive CLEAR_SESSION_ACTION in" + processName);
                String curProc = intent.getStringExtra("PROCESS_NAME");
                if (!TextUtils.equals(processName, curProc)){
                    String userInfoEntry = intent.getStringExtra("session");
                    if (!LoginSwitch.getSwitch("enableSyncProcessFromFile","true")){
                        // The cookie string must be stored before the thread starts, because
                        // ProcessSessionSyncThread reads mCookieStr to decide whether to recover
                        // cookies.
                        initThread.sessionManager.mCookieStr = intent.getStringExtra("cookies");
                        new ProcessSessionSyncThread(this,"init-session-data",userInfoEntry,processName).start();
                    } else {
                        //清理内存
                        initThread.sessionManager.clearMemoryData();

                        //将回传的json数据解析为SessionParams，并存入内存
                        if(!TextUtils.isEmpty(userInfoEntry)){
                            SessionParams sessionParams = JSON.parseObject(userInfoEntry, SessionParams.class);
                            initThread.sessionManager.initChildProcessMemoryData(sessionParams);
                        }
                        //在线程中恢复cookie
                        new CookieRecoverThread(this,"init-session-data",processName).start();
                    }
                    // The login flag is reset on both branches once another process's session has
                    // been applied inline or passed to a thread.
                    LoginStatus.resetLoginFlag();
                }
            } else if (intent != null && TextUtils.equals(intent.getAction(), "NOTIFY_CLEAR_SESSION_COOKIES")) {
                LoginTLogAdapter.e("loginsdk.LoginSessionManager", "receive CLEAR_SESSION_COOKIES_ACTION in" + processName);
                String curProc = intent.getStringExtra("PROCESS_NAME");
                if (!TextUtils.equals(processName, curProc)){
                    LoginTLogAdapter.e("loginsdk.LoginSessionManager", "CLEAR_SESSION_COOKIES_ACTION");
                    if (LoginSwitch.getSwitch("enableSyncProcessFromFile","true")) {
                        initThread.sessionManager.clearMemoryData();
                        // With both switches at their defaults, a process with an empty or
                        // ":channel" name stops after clearing memory data and keeps its
                        // child-process cookies.
                        if( (TextUtils.isEmpty(processName) || processName.contains(":channel")) && LoginSwitch.getSwitch("ingoreChannelProcess", "true")){
                            return;
                        }else {
                            initThread.sessionManager.clearChildProcessCookies();
                        }

                    } else {
                        String cookieStr = intent.getStringExtra("cookies");
                        new CookieSyncThread(this,"clear-cookie-data",cookieStr).start();
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure while handling a broadcast is printed and swallowed, so onReceive does
            // not throw.
            e.printStackTrace();
        }
    }

}
