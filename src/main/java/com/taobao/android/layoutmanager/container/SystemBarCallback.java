package com.taobao.android.layoutmanager.container;

import com.taobao.tao.flexbox.layoutmanager.container.PageContainer;
import com.taobao.tao.util.StatusBars;

/**
 * Assumes the system bar decorator is a StatusBars. setStyle always gets true as its second
 * argument.
 */
class SystemBarCallback implements PageContainer.SystemBarStyler {
    final ContainerActivity hostActivity;

    SystemBarCallback(ContainerActivity containerActivity) {
        this.hostActivity = containerActivity;
    }

    @Override
    public void setSystemBarStyle(int style) {
        this.hostActivity.getSystemBarDecorator().setStyle(style, true);
    }
}
