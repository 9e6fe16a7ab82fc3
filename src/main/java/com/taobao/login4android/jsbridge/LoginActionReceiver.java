/*
 * Listens for login broadcasts on behalf of one JS bridge call and forwards the outcome to
 * JSBridgeService with the stored wvCallback. The intent's action string is mapped to a
 * LoginAction. Success goes to doWhenReceiveSuccess, and both login and register cancellation go
 * to doWhenReceivedCancel.
 */
package com.taobao.login4android.jsbridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.h;

import com.taobao.login4android.broadcast.LoginAction;

class LoginActionReceiver extends BroadcastReceiver {
    final JSBridgeService service;
    final h wvCallback;

    LoginActionReceiver(JSBridgeService jSBridgeService, h hVar) {
        this.service = jSBridgeService;
        this.wvCallback = hVar;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            LoginAction valueOf = LoginAction.valueOf(intent.getAction());
            if (valueOf != null) {
                switch (valueOf) {
                    case NOTIFY_LOGIN_SUCCESS:
                        this.service.doWhenReceiveSuccess(this.wvCallback);
                        return;
                    case NOTIFY_LOGIN_CANCEL:
                    case NOTIFY_REGISTER_CANCEL:
                        this.service.doWhenReceivedCancel(this.wvCallback);
                        return;
                    // Any other LoginAction is ignored, and this receiver leaves the JS call
                    // unanswered.
                    default:
                        return;
                }
            }
        }
    }
}
