/*
 * Resets the dialog's tab state when a "comment_onTabSelected" broadcast arrives. It drops any
 * pending tab and takes the new target and id from the intent extras.
 */
package com.taobao.tixel.pibusiness.comment.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TabSelectReceiver extends BroadcastReceiver {
    final CmtDialogFragment fragment;

    TabSelectReceiver(CmtDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("comment_onTabSelected".equals(action)) {
            fragment.clearTabState();
            fragment.pendingTab = null;
            // A missing target extra defaults to 0; a missing id becomes null.
            fragment.target = intent.getIntExtra("target", 0);
            fragment.id = intent.getStringExtra("id");
        }
    }
}
