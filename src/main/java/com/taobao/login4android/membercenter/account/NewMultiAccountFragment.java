package com.taobao.login4android.membercenter.account;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

/**
 * The account page's sign-in part: starts the sign-in of an added (type 1) or switched-to (type 2) account
 * and follows its result with a LoginResultReceiver, which closes the page once it is done.
 */
public class NewMultiAccountFragment extends Fragment {
    static final int TYPE_ADD = 1;
    static final int TYPE_SWITCH = 2;

    Activity mAttachedActivity;
    private LoginResultReceiver switchLoginReceiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mAttachedActivity = (Activity) context;
        }
    }

    @Override
    public void onDestroy() {
        unregisterSwitchLoginReceiver();
        super.onDestroy();
    }

    boolean isActivityAvaiable() {
        return mAttachedActivity != null && !mAttachedActivity.isFinishing();
    }

    /**
     * Signs in the given account again (it signed in on this device before), or, for null, a new one on the
     * sign-in page; follows the result.
     */
    void gotoLoginActivity(String userId, boolean showUI) {
        if (!isActivityAvaiable()) {
            return;
        }
        unregisterSwitchLoginReceiver();
        switchLoginReceiver = new LoginResultReceiver(this, userId == null ? TYPE_ADD : TYPE_SWITCH);
        LoginBroadcastHelper.registerLoginReceiver(mAttachedActivity, switchLoginReceiver);
        if (userId != null) {
            Login.signIn(userId, null);
        } else {
            Login.login(showUI);
        }
    }

    void unregisterSwitchLoginReceiver() {
        if (switchLoginReceiver != null && mAttachedActivity != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(mAttachedActivity, switchLoginReceiver);
        }
        switchLoginReceiver = null;
    }
}
