// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.base.helper;

import android.content.Context;
import android.content.Intent;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

/** Sends an intent to the app's own receivers. */
public final class BroadCastHelper {
    private BroadCastHelper() {
    }

    public static void sendLocalBroadCast(Intent intent) {
        Context c = DataProviderFactory.getApplicationContext();
        if (c == null || intent == null) return;
        intent.setPackage(c.getPackageName());
        c.sendBroadcast(intent);
    }
}
