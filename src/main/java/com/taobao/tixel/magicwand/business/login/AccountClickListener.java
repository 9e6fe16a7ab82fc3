package com.taobao.tixel.magicwand.business.login;

import android.view.View;

/**
 * Click on an account row: tells the list's callback which account was picked, by position and
 * name.
 */
final class AccountClickListener implements View.OnClickListener {
    private final AccountListView.AccountAdapter adapter;
    private final int position;

    AccountClickListener(AccountListView.AccountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AccountListView view = adapter.getAccountListView();
        AccountListView.getCallback(view).onItemClick(position, AccountListView.getAccounts(view).get(position));
    }
}
