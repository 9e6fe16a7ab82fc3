/*
 * Runnable that shows a long toast naming the intent's action and pointing to logcat under the
 * Services tag, using the context and intent captured when it was built.
 */
package com.taobao.android.service;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class MismatchToast implements Runnable
{

    final Intent intent;
    final Context context;

    MismatchToast(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        Toast.makeText(context, "Using mismatched service " + intent.getAction() + "\n"
                + "See logcat for details (TAG:Services)", Toast.LENGTH_LONG).show();
    }

}
