/*
 * Background thread that reads cookies saved in the older format from the file "injectCookieOld",
 * decrypts and parses them, merges them into the session manager's in-memory cookies, and then
 * clears WebView cookies for the SSO domains.
 */
package com.taobao.login4android.session;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.session.cookies.LoginCookie;
import com.taobao.login4android.utils.FileUtils;

import java.util.List;

class LegacyCookieLoadThread extends Thread {
    final SessionManager sessionManager;

    LegacyCookieLoadThread(SessionManager sessionManager, String name) {
        super(name);
        this.sessionManager = sessionManager;
    }

    //恢复旧版持久化的登录后cookie
    @Override
    public void run() {
        // Any failure while reading, decrypting or parsing is caught as a Throwable and printed,
        // so the thread ends quietly.
        try {
            String cookieJson = FileUtils.readFileData(this.sessionManager.mContext, "injectCookieOld");
            if (!TextUtils.isEmpty(cookieJson)) {
                cookieJson = this.sessionManager.decrypt(cookieJson);
                List<LoginCookie> loginCookies = JSON.parseArray(cookieJson, LoginCookie.class);
                sessionManager.mCookie.addAll(loginCookies);
                sessionManager.clearWebviewCookie(sessionManager.getSsoDomainList());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
