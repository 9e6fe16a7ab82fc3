package com.ta.audid.filesync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ta.audid.g.p;
import com.ut.device.UTDevice;

/**
 * The work of a "com.action.utdid" broadcast: another app of the device hands on its device id (extra
 * "utdid"); this install takes it over when it has none of its own yet, so the apps of one device report one id.
 */
class b implements Runnable {
    private static final String PREFS = "ut_device";
    private static final String KEY = "utdid";

    final UtdidBroadcastReceiver receiver;
    final Intent intent;
    final Context context;

    b(UtdidBroadcastReceiver receiver, Intent intent, Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        p.d();
        String utdid = intent.getStringExtra(KEY);
        if (TextUtils.isEmpty(utdid) || context == null) {
            return;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (UTDevice.class) {
            if (TextUtils.isEmpty(prefs.getString(KEY, null))) {
                prefs.edit().putString(KEY, utdid).commit();
            }
        }
    }
}
