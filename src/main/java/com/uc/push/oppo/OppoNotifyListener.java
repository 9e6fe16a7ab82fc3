package com.uc.push.oppo;

import android.content.Intent;

import com.taobao.agoo.BaseNotifyClickActivity;

/**
 * Reads the message carried by a click on a notification of the phone maker's push channel.
 */
final class OppoNotifyListener implements BaseNotifyClickActivity.INotifyListener {
    OppoNotifyListener() {
    }

    @Override
    public String parseMsgFromIntent(Intent intent) {
        return intent == null ? null : intent.getStringExtra("oppo_payload");
    }

    @Override
    public String getMsgSource() {
        return "oppo";
    }
}
