package com.taobao.login4android.session;

/**
 * The signed-in account as the rest of the app reads it: ids, names, tokens and the cookies that go
 * with them.
 */
public interface ISession {
    boolean checkSessionValid();

    String getUserId();

    String getNick();

    String getDisplayNick();

    String getSid();

    String getLoginToken();

    String getHeadPicLink();

    String getEmail();

    int getLoginSite();

    String getOldUserId();

    String getOldNick();

    void injectExternalCookies(String[] cookies);

    void clearCookieManager();

    void clearSessionOnlyCookie();
}
