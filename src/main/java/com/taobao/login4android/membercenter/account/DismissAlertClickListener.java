/*
 * Dialog button listener that closes the fragment's current alert through its activity helper,
 * whichever button or dialog raised the click.
 */
package com.taobao.login4android.membercenter.account;

import android.content.DialogInterface;

class DismissAlertClickListener implements DialogInterface.OnClickListener {
    final MultiAccountFragment fragment;

    DismissAlertClickListener(MultiAccountFragment multiAccountFragment) {
        this.fragment = multiAccountFragment;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.mActivityHelper.dismissAlertDialog();
    }
}
