/*
 * Completes an account deletion after an automatic login attempt for one list entry. Success
 * deletes it through doDelete, a business failure falls back to logging in with the current
 * account, and a network error shows a short toast.
 */
package com.taobao.login4android.membercenter.account;

import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.model.AutoLoginCallback;
import com.taobao.login4android.membercenter.R;

class DeleteAccountAutoLoginCallback implements AutoLoginCallback {
    final MultiAccountFragment fragment;
    /**
     * List position captured when the attempt started; doDelete receives it unchanged after the
     * login round trip.
     */
    final int position;

    DeleteAccountAutoLoginCallback(MultiAccountFragment multiAccountFragment, int i) {
        this.fragment = multiAccountFragment;
        this.position = i;
    }

    public void onBizFail(int i, String str) {
        this.fragment.toLoginWithCurrent();
    }

    public void onNetworkError() {
        Toast.makeText(DataProviderFactory.getApplicationContext(), this.fragment.mAttachedActivity.getString(R.string.aliuser_network_error), 0).show();
    }

    public void onSuccess() {
        this.fragment.doDelete(this.position);
    }
}
