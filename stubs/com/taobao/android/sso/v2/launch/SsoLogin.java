// Stand-in for outside code: the single-sign-on SDK (signing in through another installed app); this build has no such app, so every attempt fails.
package com.taobao.android.sso.v2.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;

import com.alipay.auth.mobile.api.IAlipayAuthEventHandler;
import com.taobao.android.sso.v2.launch.exception.SSOException;

/** Single sign-on through another app. No such app is present here. */
public class SsoLogin {

    /** Whether the intent carries a payment app's sign-in answer; no such app answers here. */
    public static boolean isAlipayAuthCallBack(Intent intent) {
        return false;
    }

    /** Hands a payment app's sign-in answer on; none can be verified here, so it fails. */
    public static void handleAlipaySSOIntent(Intent intent, IAlipayAuthEventHandler handler) {
        if (handler != null) {
            handler.alipayAuthFailure();
        }
    }

    /** Hands the other app's sign-in answer on; none can be verified here, so it fails. */
    public static void handleResultIntent(ILoginListener listener, Intent intent) {
        if (listener != null) {
            listener.onFail(new SSOException("single sign-on is not available"));
        }
    }

    /** Whether single sign-on through the other app is possible on this device. */
    public static boolean isSupportTBSsoV2(Context context) {
        return false;
    }

    /** Starts single sign-on through the other app. */
    public static void launchTao(Activity activity, ISsoRemoteParam param) throws SSOException {
        throw new SSOException("single sign-on is not available");
    }
}
