/*
 * SDK callback for OPPO push. onRegister handles results: on success it broadcasts the
 * registration action that RegisterResultReceiver waits for, and it reports the token through
 * OppoPush. onUnRegister only logs, and every other callback ignores its result.
 */
package com.uc.push.oppo;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.mcssdk.callback.PushAdapter;
import com.heytap.mcssdk.mode.SubscribeResult;
import com.uc.log.Logger;

import java.util.List;

final class OppoPushCallback extends PushAdapter {
    OppoPushCallback() {
    }

    /**
     * The second argument is treated as the registration id. Success needs code 0 and a non-empty
     * id; for example, code 0 with "" takes the error path.
     */
    public void onRegister(int code, String statusCode) {
        Intent intent = new Intent();
        intent.setAction("uapp.oppo.register.action");
        if (code == 0 && !TextUtils.isEmpty(statusCode)) {
            // The broadcast is sent only if register2 has stored a context, and reportToken
            // likewise skips reporting when the context is null.
            if (OppoPush.mContext != null) {
                OppoPush.mContext.sendBroadcast(intent);
            }
            Logger.info("OppoPush", "onRegister regid=" + statusCode, new Object[0]);
            OppoPush.reportToken(OppoPush.mContext, statusCode);
            return;
        }
        // On failure nothing is broadcast, so the channel's receiver stays registered and the
        // enable state is not applied.
        Logger.error("OppoPush", "onRegister code=" + code + ",regid=" + statusCode, new Object[0]);
    }

    public void onUnRegister(int code) {
        Log.i("OppoPush", "onUnRegister code=" + code);
    }

    /**
     * Push time, status, alias, account and tag results are received but not acted on.
     */
    public void onSetPushTime(int code, String statusCode) {
    }

    public void onGetPushStatus(int code, int status) {
    }

    public void onGetNotificationStatus(int code, int status) {
    }

    public void onGetAliases(int arg0, List<SubscribeResult> arg1) {
    }

    public void onSetAliases(int arg0, List<SubscribeResult> arg1) {
    }

    public void onUnsetAliases(int arg0, List<SubscribeResult> arg1) {
    }

    public void onSetUserAccounts(int arg0, List<SubscribeResult> arg1) {
    }

    public void onGetUserAccounts(int arg0, List<SubscribeResult> arg1) {
    }

    public void onUnsetUserAccounts(int arg0, List<SubscribeResult> arg1) {
    }

    public void onGetTags(int arg0, List<SubscribeResult> arg1) {
    }

    public void onSetTags(int arg0, List<SubscribeResult> arg1) {
    }

    public void onUnsetTags(int arg0, List<SubscribeResult> arg1) {
    }
}
