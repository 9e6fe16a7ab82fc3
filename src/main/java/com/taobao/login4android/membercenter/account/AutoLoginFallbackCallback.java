/*
 * Handles the outcome of an automatic login started from a MultiAccountFragment. A business
 * failure falls back to logging in with the current account, a network error shows a short toast,
 * and success opens the login activity with an empty string argument.
 */
package com.taobao.login4android.membercenter.account;

import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.model.AutoLoginCallback;
import com.taobao.login4android.membercenter.R;

class AutoLoginFallbackCallback implements AutoLoginCallback {
    final MultiAccountFragment fragment;

    AutoLoginFallbackCallback(MultiAccountFragment multiAccountFragment) {
        this.fragment = multiAccountFragment;
    }

    public void onBizFail(int i, String str) {
        this.fragment.toLoginWithCurrent();
    }

    public void onNetworkError() {
        Toast.makeText(DataProviderFactory.getApplicationContext(), this.fragment.mAttachedActivity.getString(R.string.aliuser_network_error), 0).show();
    }

    public void onSuccess() {
        this.fragment.gotoLoginActivity("");
    }
}
