// Stand-in for outside code: the sign-in SDK's task that turns a single-sign-on answer into a session; no sign-in service in this build.
package com.taobao.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.model.LoginParam;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;

/** Sign-in tasks. Without a sign-in service, every sign-in they start fails. */
public class BaseTask {

    /** Signs in with a payment app's sign-in token; reports a failed sign-in. */
    public static void loginWithAlipayToken(Activity activity, String authToken, String desKey) {
        reportFailure(activity);
    }

    /** Goes on with a sign-in the service asked to continue; reports a failed sign-in. */
    public static void continueLogin(Activity activity, LoginParam loginParam) {
        reportFailure(activity);
    }

    /** Signs in with the single-sign-on answer's extras; reports a failed sign-in. */
    public static void loginWithSsoExtras(Activity activity, Bundle extras, ISsoRemoteParam param) {
        reportFailure(activity);
    }

    private static void reportFailure(Activity activity) {
        if (activity == null) {
            return;
        }
        LocalBroadcastManager.getInstance(activity.getApplicationContext())
                .sendBroadcast(new Intent("com.ali.user.sdk.login.FAIL"));
    }
}
