/*
 * Reads a notification-click payload from the Intent's "oppo_payload" extra and reports "oppo" as
 * the message source.
 */
package com.uc.oppopush.accs;

import android.content.Intent;

import com.taobao.agoo.BaseNotifyClickActivity;
import com.uc.pushbase.ShellLog;

public class OppoMsgParseImpl implements BaseNotifyClickActivity.INotifyListener {

    @Override
    public String parseMsgFromIntent(Intent intent) {
        // A null intent is logged as an error and yields null rather than throwing.
        if (intent == null) {
            ShellLog.e("OppoMsgParseImpl", "parseMsgFromIntent null");
            return null;
        }

        String msg = null;
        // Any Throwable from reading the extra is logged and swallowed, so the method returns null
        // instead of propagating it.
        try {
            msg = intent.getStringExtra("oppo_payload");
            ShellLog.i("OppoMsgParseImpl", "parseMsgFromIntent", "msg", msg);
        } catch (Throwable throwable) {
            ShellLog.e("OppoMsgParseImpl", "parseMsgFromIntent", throwable);
        }
        return msg;
    }

    @Override
    public String getMsgSource() {
        return "oppo";
    }
}
