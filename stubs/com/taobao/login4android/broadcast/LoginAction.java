// Stand-in for outside code: sign-in SDK, written from its callers.
package com.taobao.login4android.broadcast;

/** Broadcast actions of the sign-in state; the intent action is the constant's name. */
public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS,
    NOTIFY_LOGIN_FAILED,
    NOTIFY_LOGIN_CANCEL,
    NOTIFY_LOGOUT,
    NOTIFY_IV_SUCCESS,
    NOTIFY_IV_FAIL,
    BIND_ALIPAY_SUCCESS,
    BIND_ALIPAY_FAILED,
    NOTIFY_USER_LOGIN,
    NOTIFY_REFRESH_COOKIES,
    NOTIFY_REGISTER_CANCEL
}
