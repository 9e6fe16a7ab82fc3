/*
 * onCreate builds the layout in code, an optional toolbar above a list, and attaches a headless
 * NewMultiAccountFragment. onResume reloads the accounts from the session list file each time the
 * page shows. The accounts list and the adapter's names are filled in the same order, so a tapped
 * position maps straight to its SessionModel.
 */
package com.taobao.login4android.membercenter.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.ali.user.mobile.rpc.login.model.SessionList;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.taobao.login4android.Login;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the accounts that signed in on this device. Tapping one that is not the current account
 * signs it in (NewMultiAccountFragment) and closes the page once signed in; the toolbar's navigation closes the page.
 */
public class MultiAccountActivity extends Activity {
    protected Toolbar mToolbar;
    protected ListView mAccountList;
    private final List<SessionModel> accounts = new ArrayList<>();
    private NewMultiAccountFragment accountFragment;

    /**
     * Subclasses return true to show the toolbar; its navigation listener is set either way.
     */
    protected boolean needToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mToolbar = new Toolbar(this);
        mToolbar.setNavigationOnClickListener(v -> finish());
        if (needToolbar()) {
            root.addView(mToolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mAccountList = new ListView(this);
        root.addView(mAccountList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // After a recreation the fragment is found by its tag and reused instead of being added
        // twice.
        accountFragment = (NewMultiAccountFragment) getFragmentManager().findFragmentByTag("multi_account");
        if (accountFragment == null) {
            accountFragment = new NewMultiAccountFragment();
            // commitNow attaches the fragment before the list can take a tap.
            getFragmentManager().beginTransaction().add(accountFragment, "multi_account").commitNow();
        }
        mAccountList.setOnItemClickListener((parent, view, position, id) -> {
            SessionModel account = accounts.get(position);
            // Signing in is requested unless the tapped account is the one already signed in with
            // a valid session, which just closes the page.
            if (!Login.checkSessionValid() || !account.userId.equals(Login.getUserId())) {
                // the page closes once the sign-in's result arrives
                accountFragment.gotoLoginActivity(account.userId, true);
            } else {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionList list = SecurityGuardManagerWraper.getSessionListFromFile();
        // Cleared first so repeated resumes do not duplicate rows.
        accounts.clear();
        accounts.addAll(list.sessionModels);
        List<String> names = new ArrayList<>();
        for (SessionModel m : accounts) {
            // Accounts without a nick are shown by user id.
            names.add(m.nick != null ? m.nick : m.userId);
        }
        mAccountList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
