/*
 * Calls p.d() for every broadcast. For the action "com.action.utdid", matched ignoring case, it
 * submits a b built from this receiver, the intent and the context to l.HB().
 */
package com.ta.audid.filesync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ta.audid.g.l;
import com.ta.audid.g.p;

public class UtdidBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        p.d();
        String action = "";
        // If reading the action fails, action stays empty, the match fails and nothing is
        // submitted.
        try {
            action = intent.getAction();
        }
        catch (Exception e) {
        }

        if("com.action.utdid".equalsIgnoreCase(action)) {
                l.HB().submit(new b(this, intent, context));
        }
    }
}
