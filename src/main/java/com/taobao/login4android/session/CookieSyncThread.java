/*
 * Background thread that decrypts a cookie JSON list sent by another process, merges the parsed
 * cookies into the session manager's in-memory cookies, and then clears WebView cookies for the
 * SSO domains. It does nothing unless the payload is non-empty and the "process_cookie_sync"
 * switch, which defaults to false, is on.
 */
package com.taobao.login4android.session;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.session.cookies.LoginCookie;
import com.taobao.login4android.utils.LoginSwitch;

import java.util.List;

class CookieSyncThread extends Thread {
    final SessionActionReceiver receiver;
    final String cookieJson ;

    CookieSyncThread(SessionActionReceiver receiver, String name, String cookieJson) {
        super(name);
        this.receiver = receiver;
        this.cookieJson = cookieJson;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(cookieJson) && LoginSwitch.getSwitch("process_cookie_sync","false")) {
            String decryptedJson = receiver.initThread.sessionManager.decrypt(cookieJson);
            // A decrypted payload that fails to parse is printed and dropped before addAll runs,
            // so the in-memory cookies stay as they were.
            try {
                List<LoginCookie> loginCookies = JSON.parseArray(decryptedJson, LoginCookie.class);
                receiver.initThread.sessionManager.mCookie.addAll(loginCookies);
                //更新内存之后，再清除一下WebView中的cookie
                receiver.initThread.sessionManager.clearWebviewCookie(receiver.initThread.sessionManager.getSsoDomainList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
