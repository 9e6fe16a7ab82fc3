/*
 * Dialog button listener that deletes the saved session at the position captured when the dialog
 * was built; which dialog button was pressed is not checked.
 */
package com.taobao.login4android.membercenter.account;

import android.content.DialogInterface;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    final MultiAccountFragment fragment;
    final int position;

    DeleteConfirmClickListener(MultiAccountFragment multiAccountFragment, int i) {
        this.fragment = multiAccountFragment;
        this.position = i;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.deleteSession(this.position);
    }
}
