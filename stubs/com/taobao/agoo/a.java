// Stand-in for outside code: push SDK's notification-click handler, written from its callers.
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;

/**
 * Base of the handler an activity opened from a push notification uses: init() and onNewIntent()
 * look at the intent, and an intent that carries a push message body goes to onMessage().
 */
public abstract class a {
    public static final String KEY_BODY = "body";

    public void init(Context context, Intent intent) {
        f(context, intent);
    }

    public void f(Context context, Intent intent) {
        if (intent != null && intent.getStringExtra(KEY_BODY) != null) {
            onMessage(intent);
        }
    }

    public void onNewIntent(Intent intent) {
        if (intent != null && intent.getStringExtra(KEY_BODY) != null) {
            onMessage(intent);
        }
    }

    public abstract void onMessage(Intent intent);
}
