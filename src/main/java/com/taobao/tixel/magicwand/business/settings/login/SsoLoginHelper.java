package com.taobao.tixel.magicwand.business.settings.login;

import android.os.Handler;
import android.os.Looper;

import com.taobao.login4android.Login;

/**
 * Starts a login when there is no valid session.
 */
public class SsoLoginHelper {

    public static final SsoLoginHelper shared = new SsoLoginHelper();

    /**
     * Posts the login to the main thread, and only without a valid session.
     */
    public static void requestLoginIfNeeded() {
        if (!Login.checkSessionValid()) {
            new Handler(Looper.getMainLooper()).post(LoginRunnable.INSTANCE);
        }
    }

    public static void loginWithSso(SsoLoginHelper helper) {
        helper.login();
    }

    private void login() {
        Login.login(true);
    }
}
