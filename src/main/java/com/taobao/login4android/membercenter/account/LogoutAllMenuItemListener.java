/*
 * Bottom menu action that sends a tracking event, logs out with the current session's site, sid,
 * login token and user id, and then closes the panel's activity.
 */
package com.taobao.login4android.membercenter.account;

import android.view.View;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.ui.widget.BottomMenuFragment;
import com.ali.user.mobile.ui.widget.MenuItem;
import com.ali.user.mobile.ui.widget.MenuItemOnClickListener;
import com.taobao.login4android.Login;

class LogoutAllMenuItemListener extends MenuItemOnClickListener {
    final LogoutPanelFragment panelFragment;

    LogoutAllMenuItemListener(LogoutPanelFragment logoutPanelFragment, BottomMenuFragment bottomMenuFragment, MenuItem menuItem) {
        super(bottomMenuFragment, menuItem);
        this.panelFragment = logoutPanelFragment;
    }

    public void onClickMenuItem(View view, MenuItem menuItem) {
        UserTrackAdapter.sendUT("Page_AccountManager", "Page_AccountManager_LogoutAll");
        // The activity is passed even when getActivity returns null; only the finish call below is
        // guarded against a detached fragment, because Fragment.getActivity returns null once
        // detached.
        Login.logout(this.panelFragment.getActivity(), Login.getLoginSite(), Login.getSid(), Login.getLoginToken(), Login.getUserId(), true);
        if (this.panelFragment.getActivity() != null) {
            this.panelFragment.getActivity().finish();
        }
    }
}
