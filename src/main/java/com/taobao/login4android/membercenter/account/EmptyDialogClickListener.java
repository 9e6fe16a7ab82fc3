/*
 * Dialog button listener whose click does nothing; pressing the button has only the dialog's own
 * effect.
 */
package com.taobao.login4android.membercenter.account;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final AccountListAdapter adapter;

    EmptyDialogClickListener(AccountListAdapter adapter2) {
        this.adapter = adapter2;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
