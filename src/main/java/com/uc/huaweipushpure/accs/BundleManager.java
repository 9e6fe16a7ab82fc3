package com.uc.huaweipushpure.accs;

import android.content.Intent;

import com.taobao.agoo.BaseNotifyClickActivity;

/**
 * Reads the message carried by a click on a notification of the phone maker's push channel.
 */
final class BundleManager implements BaseNotifyClickActivity.INotifyListener {
    BundleManager() {
    }

    @Override
    public String parseMsgFromIntent(Intent intent) {
        return intent == null ? null : intent.getStringExtra("extras");
    }

    @Override
    public String getMsgSource() {
        return "huawei";
    }
}
