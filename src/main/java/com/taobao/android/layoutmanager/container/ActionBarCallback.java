/*
 * Adapts ContainerActivity to the page container's menu styler by passing each requested style to
 * the activity's public menu, which is cast to ActionMenu.
 */
package com.taobao.android.layoutmanager.container;

import com.taobao.tao.flexbox.layoutmanager.container.PageContainer;
import com.taobao.uikit.actionbar.ActionMenu;

class ActionBarCallback implements PageContainer.MenuStyler {
    final ContainerActivity hostActivity;

    ActionBarCallback(ContainerActivity containerActivity) {
        this.hostActivity = containerActivity;
    }

    @Override
    public void setMenuStyle(int style) {
        ((ActionMenu) this.hostActivity.getPublicMenu()).setMenuStyle(style);
    }
}
