/*
 * Listens for the login outcome after a NewMultiAccountFragment starts adding or switching an
 * account. On success it sends a tracking event on API level 25 and above, finishes the host
 * activity if it is still usable, notifies the account change listener if one is set and
 * unregisters itself through the fragment. On cancel or failure it unregisters first and, only
 * when no valid session remains, finishes the activity and notifies the listener.
 */
package com.taobao.login4android.membercenter.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;

class LoginResultReceiver extends BroadcastReceiver {
    final NewMultiAccountFragment fragment;
    /**
     * 1 selects the add accounts success event and 2 the change accounts one; any other value
     * sends no event.
     */
    final int type;

    LoginResultReceiver(NewMultiAccountFragment newMultiAccountFragment, int i) {
        this.fragment = newMultiAccountFragment;
        this.type = i;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // The intent action must be the exact name of a LoginAction constant, since enum
            // valueOf throws on any other string; actions outside the handled cases fall to
            // default and do nothing.
            switch (LoginAction.valueOf(intent.getAction())) {
                case NOTIFY_LOGIN_SUCCESS:
                    if (Build.VERSION.SDK_INT >= 25) {
                        if (this.type == 1) {
                            UserTrackAdapter.sendUT("Page_AccountManager", "AddMultiAccountsSuc");
                        } else if (this.type == 2) {
                            UserTrackAdapter.sendUT("Page_AccountManager", "ChangeMultiAccountsSuc");
                        }
                    }
                    if (this.fragment.isActivityAvaiable()) {
                        this.fragment.mAttachedActivity.finish();
                    }
                    if (AccountListComponent.getOnAccountChangedListener() != null) {
                        AccountListComponent.getOnAccountChangedListener().OnAccountChanged();
                    }
                    this.fragment.unregisterSwitchLoginReceiver();
                    return;
                case NOTIFY_LOGIN_CANCEL:
                case NOTIFY_LOGIN_FAILED:
                    this.fragment.unregisterSwitchLoginReceiver();
                    // While a valid session still exists the activity stays open and no account
                    // change is reported.
                    if (!Login.checkSessionValid()) {
                        if (this.fragment.isActivityAvaiable()) {
                            this.fragment.mAttachedActivity.finish();
                        }
                        if (AccountListComponent.getOnAccountChangedListener() != null) {
                            AccountListComponent.getOnAccountChangedListener().OnAccountChanged();
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
