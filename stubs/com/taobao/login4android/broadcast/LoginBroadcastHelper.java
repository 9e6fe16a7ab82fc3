// Stand-in for outside code: sign-in SDK, written from its callers.
package com.taobao.login4android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

/** Sends the sign-in broadcasts inside the app and registers receivers for all of them. */
public final class LoginBroadcastHelper {
    private LoginBroadcastHelper() {
    }

    public static void registerLoginReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) return;
        IntentFilter filter = new IntentFilter();
        for (LoginAction a : LoginAction.values()) filter.addAction(a.name());
        if (Build.VERSION.SDK_INT >= 33) {
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    public static void unregisterLoginReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) return;
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.w("LoginBroadcastHelper", "receiver was not registered");
        }
    }

    public static void sentLoginBroadcast(Context context, LoginAction action) {
        sentLoginBroadcast(context, action, (Map<String, String>) null);
    }

    /** Sends the broadcast carrying the extras of the bundle the sign-in was started with (e.g. login_source). */
    public static void sentLoginBroadcast(Context context, LoginAction action, Bundle bundle) {
        if (context == null || action == null) return;
        Intent intent = new Intent(action.name());
        intent.setPackage(context.getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.sendBroadcast(intent);
    }

    public static void sentLoginBroadcast(Context context, LoginAction action, Map<String, String> extras) {
        if (context == null || action == null) return;
        Intent intent = new Intent(action.name());
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        }
        context.sendBroadcast(intent);
    }
}
