/*
 * Turns a navigation-bar MenuAction into a menu click listener: every click calls the action's
 * handler with a null invoke context and a null argument.
 */
package com.taobao.android.layoutmanager.container;

import android.view.MenuItem;

import com.taobao.tao.flexbox.layoutmanager.action.ActionModule;
import com.taobao.tao.flexbox.layoutmanager.module.NavigationBarModule;

class NavMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final BaseContainerFragment hostFragment;
    final NavigationBarModule.MenuAction navListener;

    NavMenuItemListener(BaseContainerFragment baseContainerFragment, NavigationBarModule.MenuAction menuAction) {
        this.hostFragment = baseContainerFragment;
        this.navListener = menuAction;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        this.navListener.handler.handle((ActionModule.InvokeContext) null, (Object) null);
        // Always reports the click as handled.
        return true;
    }
}
