/*
 * Handles an automatic login into a chosen saved session. A business failure falls back to an
 * interactive login aimed at that target session, a network error shows a short toast, and success
 * triggers nothing from this callback.
 */
package com.taobao.login4android.membercenter.account;

import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.model.AutoLoginCallback;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.taobao.login4android.membercenter.R;

class LoginTargetAutoLoginCallback implements AutoLoginCallback {
    final MultiAccountFragment fragment;
    final SessionModel targetModel;

    LoginTargetAutoLoginCallback(MultiAccountFragment multiAccountFragment, SessionModel sessionModel) {
        this.fragment = multiAccountFragment;
        this.targetModel = sessionModel;
    }

    public void onBizFail(int i, String str) {
        this.fragment.toLoginWithTarget(this.targetModel);
    }

    public void onNetworkError() {
        Toast.makeText(DataProviderFactory.getApplicationContext(), this.fragment.mAttachedActivity.getString(R.string.aliuser_network_error), 0).show();
    }

    public void onSuccess() {
    }
}
