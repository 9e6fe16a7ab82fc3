/*
 * Abstract login source. It reports whether a user is logged in and returns a UserInfo holding id,
 * nick and session strings. It also adds and removes listeners that are told of integer status
 * changes.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

public abstract class LoginProvider {
    public interface LoginListener {
        void onLoginStatusChanged(int status);
    }

    public static class UserInfo {
        public String userId;
        public String nick;
        public String sessionId;
    }

    public abstract UserInfo getUserInfo();

    public abstract void addLoginListener(LoginListener listener);

    public abstract void removeLoginListener(LoginListener listener);

    public abstract boolean isLogin();
}
