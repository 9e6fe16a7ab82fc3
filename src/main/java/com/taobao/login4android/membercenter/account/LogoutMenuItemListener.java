/*
 * Bottom menu action that sends a tracking event, logs out through the activity-only Login.logout
 * overload, and then closes the panel's activity.
 */
package com.taobao.login4android.membercenter.account;

import android.view.View;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.ui.widget.BottomMenuFragment;
import com.ali.user.mobile.ui.widget.MenuItem;
import com.ali.user.mobile.ui.widget.MenuItemOnClickListener;
import com.taobao.login4android.Login;

class LogoutMenuItemListener extends MenuItemOnClickListener {
    final LogoutPanelFragment panelFragment;

    LogoutMenuItemListener(LogoutPanelFragment logoutPanelFragment, BottomMenuFragment bottomMenuFragment, MenuItem menuItem) {
        super(bottomMenuFragment, menuItem);
        this.panelFragment = logoutPanelFragment;
    }

    public void onClickMenuItem(View view, MenuItem menuItem) {
        UserTrackAdapter.sendUT("Page_AccountManager", "Page_AccountManager_Logout");
        Login.logout(this.panelFragment.getActivity());
        // getActivity is read again after logout, and finish is skipped when it returns null
        // because the fragment is detached.
        if (this.panelFragment.getActivity() != null) {
            this.panelFragment.getActivity().finish();
        }
    }
}
