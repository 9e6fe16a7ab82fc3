/*
 * Shows a failed Alipay binding, choosing the form from the error code: a toast with the message,
 * a confirm alert built from the message as JSON, or the adapter's common alert for every other
 * code.
 */
package com.taobao.login4android.membercenter.account;

import android.widget.Toast;

import com.ali.user.mobile.model.AlertModel;
import com.ali.user.mobile.utils.AlertUtil;
import com.alibaba.fastjson.JSON;

class FailureAlertRunnable implements Runnable {
    final BindAlipayCallback owner;
    final int code;
    final String msg;

    FailureAlertRunnable(BindAlipayCallback bindAlipayCallback, int i, String str) {
        this.owner = bindAlipayCallback;
        this.code = i;
        this.msg = str;
    }

    public void run() {
        if (this.code == 701) {
            Toast.makeText(this.owner.adapter.mContext, this.msg, 0).show();
        } else if (this.code == 121104 || this.code == 216 || this.code == 203018) {
            AlertModel alertModel = null;
            try {
                alertModel = (AlertModel) JSON.parseObject(this.msg, AlertModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (alertModel != null) {
                // The return keeps the common alert below from also showing once the confirm alert
                // is up.
                AlertUtil.alertConfirm(this.owner.adapter.mContext, alertModel, this.owner.adapter.mDialogHelper);
                return;
            }
            this.owner.adapter.commonAlert(this.msg);
        } else {
            this.owner.adapter.commonAlert(this.msg);
        }
    }
}
