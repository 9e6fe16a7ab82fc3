/*
 * Bottom menu action that sends a tracking event, opens the multi-account page from the panel's
 * activity, and then finishes that activity.
 */
package com.taobao.login4android.membercenter.account;

import android.view.View;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.ui.widget.BottomMenuFragment;
import com.ali.user.mobile.ui.widget.MenuItem;
import com.ali.user.mobile.ui.widget.MenuItemOnClickListener;

class SwitchAccountMenuItemListener extends MenuItemOnClickListener {
    final LogoutPanelFragment panelFragment;

    SwitchAccountMenuItemListener(LogoutPanelFragment logoutPanelFragment, BottomMenuFragment bottomMenuFragment, MenuItem menuItem) {
        super(bottomMenuFragment, menuItem);
        this.panelFragment = logoutPanelFragment;
    }

    public void onClickMenuItem(View view, MenuItem menuItem) {
        UserTrackAdapter.sendUT("Page_AccountManager", "Page_AccountManager_Switch");
        // The activity is passed even when getActivity returns null; only the finish call below is
        // guarded against a detached fragment.
        AccountListComponent.openMultiAccountPage(this.panelFragment.getActivity());
        if (this.panelFragment.getActivity() != null) {
            this.panelFragment.getActivity().finish();
        }
    }
}
