/*
 * Reacts to an Alipay binding attempt started from an AccountListAdapter: success sends the bind
 * success broadcast, and failure posts a FailureAlertRunnable carrying the code and message.
 */
package com.taobao.login4android.membercenter.account;

import android.app.Activity;

import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.model.CommonCallback;
import com.taobao.login4android.broadcast.LoginAction;

class BindAlipayCallback implements CommonCallback {
    final AccountListAdapter adapter;

    BindAlipayCallback(AccountListAdapter adapter2) {
        this.adapter = adapter2;
    }

    public void onFail(final int i, final String str) {
        // The failure is shown only when the adapter's context is an Activity, because
        // runOnUiThread needs one; otherwise it is dropped.
        if (this.adapter.mContext != null && (this.adapter.mContext instanceof Activity)) {
            ((Activity) this.adapter.mContext).runOnUiThread(new FailureAlertRunnable(this, i, str));
        }
    }

    public void onSuccess() {
        BroadCastHelper.sendBroadcast(LoginAction.BIND_ALIPAY_SUCCESS);
    }
}
