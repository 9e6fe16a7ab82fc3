/*
 * Row click handler for the account list: it reads the account string at its fixed position and
 * passes the position and account to the list's select callback.
 */
package com.taobao.tixel.magicwand.business.login;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class AccountItemClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        OnAccountSelectListener onAccountSelectListener = AccountListView.getCallback(this.adapter.getAccountListView());
        int i = this.position;
        // The list is read at click time, so the position must still be in range when the tap
        // happens.
        String account = (String)AccountListView.getAccounts(this.adapter.getAccountListView()).get(this.position);
        onAccountSelectListener.onItemClick(i, account);
    }

    AccountItemClickListener(AccountListView.AccountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    private final AccountListView.AccountAdapter adapter;
    private final int position;
}
