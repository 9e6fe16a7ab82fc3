/*
 * Receives the result of the account list request for an AccountListActivity. Both error paths
 * show the same short network error toast and ignore the response. A success with a non-null
 * return value replaces the activity's list data, drops the old adapter, calls getAdapter and
 * attaches the activity's adapter to its list view.
 */
package com.taobao.login4android.membercenter.account;

import android.widget.Toast;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.rpc.RpcResponse;
import com.taobao.login4android.membercenter.R;
import com.taobao.login4android.membercenter.account.model.MtopAccountCenterListResponseData;

import java.util.List;

class AccountListCallback implements RpcRequestCallback {
    final AccountListActivity activity;

    AccountListCallback(AccountListActivity accountListActivity) {
        this.activity = accountListActivity;
    }

    public void onError(final RpcResponse rpcResponse) {
        Toast.makeText(this.activity.getApplicationContext(), R.string.aliuser_network_error, 0).show();
    }

    public void onSuccess(final RpcResponse rpcResponse) {
        if (rpcResponse != null) {
            // The response must be the account list response type; any other RpcResponse subclass
            // makes this cast throw ClassCastException.
            MtopAccountCenterListResponseData mtopAccountCenterListResponseData = (MtopAccountCenterListResponseData) rpcResponse;
            if (!(mtopAccountCenterListResponseData == null || mtopAccountCenterListResponseData.returnValue == null)) {
                AccountListActivity accountListActivity = this.activity;
                accountListActivity.mListData = (List) mtopAccountCenterListResponseData.returnValue;
                // The old adapter is cleared before getAdapter runs, and setAdapter then reads
                // mListAdapter from the field rather than from a return value.
                accountListActivity.mListAdapter = null;
                accountListActivity.getAdapter();
                this.activity.mListView.setAdapter(accountListActivity.mListAdapter);
            }
        }
    }

    public void onSystemError(final RpcResponse rpcResponse) {
        Toast.makeText(this.activity.getApplicationContext(), R.string.aliuser_network_error, 0).show();
    }
}
