/*
 * Shows a long toast when a navigation intent's data URI is longer than 5 * 1024 = 5120
 * characters. process returns true in every case, so the warning never blocks anything, and skip
 * is fixed at true.
 */
package com.taobao.android.processors;

import android.content.Intent;
import android.widget.Toast;

public class DebugNavInnerProcessor implements com.taobao.android.nav.e {

    @Override
    public String name() {
        return "DebugNavInnerProcessor";
    }

    @Override
    public boolean skip() {
        return true;
    }

    @Override
    public boolean process(Intent intent, com.taobao.android.nav.d callback) {
        // Intents without data pass straight through unchecked.
        if(intent.getData() != null) {
            String uriString = intent.getData().toString();
            // A 5120-character URI passes quietly, while 5121 characters shows the toast.
            if(uriString != null && uriString.length() > 5 * 1024)
                Toast.makeText(callback.getContext(), "Your url : " + uriString + " is too large which may cause Exception, plz check it!", Toast.LENGTH_LONG).show();
        }
        return true;
    }
}
