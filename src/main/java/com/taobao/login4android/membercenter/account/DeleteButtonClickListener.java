/*
 * Forwards a delete button click from a NewAccountAdapter row to the fragment's doDeleteThing with
 * that row's position; the clicked view is ignored.
 */
package com.taobao.login4android.membercenter.account;

import android.view.View;

import com.taobao.login4android.membercenter.account.adapter.NewAccountAdapter;

class DeleteButtonClickListener implements NewAccountAdapter.OnDeleteClickListener {
    final NewMultiAccountFragment fragment;

    DeleteButtonClickListener(NewMultiAccountFragment newMultiAccountFragment) {
        this.fragment = newMultiAccountFragment;
    }

    public void click(View view, int i) {
        this.fragment.doDeleteThing(i);
    }
}
