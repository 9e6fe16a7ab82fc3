/*
 * Closes the ResultActivity it was built with when one of four login outcome broadcasts arrives;
 * ResultActivity registers it in onCreate and unregisters it in onDestroy.
 */
package com.taobao.tixel.magicwand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginResultReceiver extends BroadcastReceiver {
    final ResultActivity resultActivity;

    LoginResultReceiver(ResultActivity resultActivity) {
        this.resultActivity = resultActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Success, failure, network error and webview cancel all finish the activity the same way;
        // any other action is ignored.
        if ("com.ali.user.sdk.login.SUCCESS".equals(intent.getAction()) ||
            "com.ali.user.sdk.login.FAIL".equals(intent.getAction()) ||
            "com.ali.user.sdk.login.NETWORK_ERROR".equals(intent.getAction()) ||
            "com.ali.user.sdk.webview.cancel".equals(intent.getAction())
        ) {
            this.resultActivity.finish();
        }
    }
}
