/*
 * One-shot receiver for login broadcasts that reports the outcome to the callback of a dispatch
 * event. Success sends the user id, nick and avatar link, and cancel and failure both send result
 * false. After reporting, it unregisters itself, so only the first handled outcome is delivered.
 */
package com.taobao.android.layoutmanager.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;

/**
 * 监听登录状态变化
 */
final class LoginStatusReceiver extends BroadcastReceiver {

    final EngineHost.DispatchEvent flexInstance;
    LoginStatusReceiver(EngineHost.DispatchEvent flexInstance) {
        this.flexInstance = flexInstance;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null or empty action is dropped here, because valueOf below would throw on it.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        JSONObject data = null;
        // Enum.valueOf throws IllegalArgumentException for an action string that names no
        // LoginAction constant.
        LoginAction loginAction = LoginAction.valueOf(intent.getAction());
        switch (loginAction) {
            case NOTIFY_LOGIN_SUCCESS:   //登录成功
                data = new JSONObject();
                data.put("uId", Login.getUserId());
                data.put("nick", Login.getNick());
                data.put("userLogo", Login.getHeadPicLink());
                break;
            case NOTIFY_LOGIN_CANCEL: //登陆取消
                data = new JSONObject();
                data.put("result", false);
                break;
            case NOTIFY_LOGIN_FAILED: //登陆失败
                data = new JSONObject();
                data.put("result", false);
                break;
            // Other login actions return before the callback, so the receiver stays registered for
            // a later outcome.
            default:
                return;
        }
        flexInstance.callback.onCallback(flexInstance, data);
        LoginBroadcastHelper.unregisterLoginReceiver(context, this);
    }
}
