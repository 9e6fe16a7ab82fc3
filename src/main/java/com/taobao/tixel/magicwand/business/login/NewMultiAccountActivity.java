/*
 * Account-switching screen on MultiAccountActivity. It styles the base toolbar with a black back
 * icon on white and hides the framework action bar. It also adds a menu whose tips item opens a
 * dialog explaining account switching. Other menu items go to the base handler.
 */
package com.taobao.tixel.magicwand.business.login;

import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.taobao.login4android.membercenter.account.MultiAccountActivity;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs;
import com.taobao.tixel.magicwand.common.dialog.builder.DialogParams;

public class NewMultiAccountActivity
        extends MultiAccountActivity {

    /**
     * Parameters are built first, then applied to a common dialog. The dialog can be closed by its
     * close button, by back, or by tapping outside.
     */
    private void showSwitchAccountDialog() {
        DialogParams params = new DialogParams.ConfirmDialogBuilder()
                .setTitle(getString(R.string.switch_account))
                .setDesc(getString(R.string.switch_account_tips))
                .setCloseVisible(true)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build();
        Dialog dialog = CommonDialogs.createCommonDialog(NewMultiAccountActivity.this);
        CommonDialogs.applyParams(dialog, params);
        dialog.show();
    }

    @Override
    protected boolean needToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mToolbar is styled only after super.onCreate has run.
        mToolbar.setNavigationIcon(R.drawable.ic_back_black);
        mToolbar.setBackgroundColor(Color.WHITE);
        ActionBar actionBar = getActionBar();
        // getActionBar may return null, so the hide is guarded.
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.multi_account_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_tips) {
            showSwitchAccountDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
