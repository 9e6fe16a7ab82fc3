/*
 * Click listener bound to one account list row; a click passes that row's item back to the
 * adapter's handleClick, so each row needs its own instance.
 */
package com.taobao.login4android.membercenter.account;

import android.view.View;

class AccountItemClickListener implements View.OnClickListener {
    final AccountListAdapter adapter;
    final AccountListItem item;

    AccountItemClickListener(AccountListAdapter adapter2, AccountListItem item2) {
        this.adapter = adapter2;
        this.item = item2;
    }

    public void onClick(View view) {
        this.adapter.handleClick(this.item);
    }
}
