/*
 * Reads the vivo push payload from a notification-click intent and reports "vivo" as the message
 * source. A null intent, or a failure while reading the extra, is logged and yields null.
 */
package com.uc.vivopush.accs;

import android.content.Intent;

import com.taobao.agoo.BaseNotifyClickActivity;
import com.uc.pushbase.ShellLog;

public class VivoMsgParseImpl implements BaseNotifyClickActivity.INotifyListener {

    @Override
    public String parseMsgFromIntent(Intent intent) {
        if (intent == null) {
            ShellLog.e("VivoMsgParseImpl", "parseMsgFromIntent null", new Object[0]);
            return null;
        }
        String data = null;
        try {
            // Returns null when the intent has no "vivo_payload" extra.
            data = intent.getStringExtra("vivo_payload");
            ShellLog.i("VivoMsgParseImpl", "parseMsgFromIntent", "msg", data);
        } catch (Throwable e) {
            ShellLog.e("VivoMsgParseImpl", "parseMsgFromIntent", e, new Object[0]);
        }
        return data;
    }

    @Override
    public String getMsgSource() {
        return "vivo";
    }

}
