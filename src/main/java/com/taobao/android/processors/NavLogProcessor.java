/*
 * Stops navigation for intents whose data URI string contains "nav_log_by_report" by returning
 * false. Intents without data, or with any other URI, go on with true.
 */
package com.taobao.android.processors;

import android.content.Intent;
import android.net.Uri;

public class NavLogProcessor implements com.taobao.android.nav.e {

    @Override
    public String name() {
        return "NavLogProcessor";
    }

    @Override
    public boolean skip() {
        return false;
    }

    @Override
    public boolean process(Intent intent, com.taobao.android.nav.d callback) {
        Uri u = intent.getData();
        if(u == null) {
            return true;
        }

        String uriString = u.toString();
        // contains matches anywhere in the full string, so the marker counts in a scheme, host,
        // path or query value alike.
        if(uriString.contains("nav_log_by_report")) {
            String ip = u.getQueryParameter("ip");
            String port = u.getQueryParameter("port");
            String id = u.getQueryParameter("id");

            return false;
        } else {
            return true;
        }
    }
}
