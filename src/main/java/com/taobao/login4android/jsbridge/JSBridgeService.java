/*
 * Handles only the showLoginUI action from web pages. A valid session answers straight away.
 * Otherwise a LoginActionReceiver built with this plugin and the callback is registered for the
 * login broadcasts, and Login.login(true) opens the sign-in page. doWhenReceiveSuccess or
 * doWhenReceivedCancel later answer the callback and unregister the receiver. The synchronized
 * methods serialize changes to the single receiver field.
 */
package com.taobao.login4android.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.h;
import android.taobao.windvane.jsbridge.v;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

/**
 * The sign-in plugin that web pages call through the JS bridge. "showLoginUI" answers at once for a
 * signed-in user; otherwise it opens the sign-in and answers when its result broadcast arrives.
 */
public class JSBridgeService extends WVApiPlugin {
    final String Tag = "login.JSBridgeService";
    private LoginActionReceiver receiver;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("showLoginUI".equals(action)) {
            showLoginUI(h.of(callback));
            return true;
        }
        // Any other action returns false, leaving it unhandled by this plugin.
        return false;
    }

    private synchronized void showLoginUI(h callback) {
        if (Login.checkSessionValid()) {
            doWhenReceiveSuccess(callback);
            return;
        }
        // A receiver left from an earlier unanswered call is dropped first, so at most one is
        // registered at a time.
        unregisterReceiver();
        receiver = new LoginActionReceiver(this, callback);
        LoginBroadcastHelper.registerLoginReceiver(mContext, receiver);
        Login.login(true);
    }

    synchronized void doWhenReceiveSuccess(h callback) {
        // The answer carries the user id and nick read from Login when the result arrives.
        unregisterReceiver();
        v result = new v();
        result.s("userId", Login.getUserId());
        result.s("nick", Login.getNick());
        callback.a(result);
    }

    synchronized void doWhenReceivedCancel(h callback) {
        unregisterReceiver();
        v result = new v();
        result.s("msg", "login cancelled");
        callback.b(result);
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(mContext, receiver);
            receiver = null;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters a still-pending receiver when the plugin goes away.
        unregisterReceiver();
    }
}
